package com.seltetor.sdk;

import java.io.Serializable;

/**
 * Base of the value objects that the app reads from the server.
 */
public class BaseVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
