package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * A button of a menu tile, as listed in MenuItem's AppComponentButtons.
 */
public class MenuItemButton extends BaseVO {
    private static final long serialVersionUID = 1L;
}
