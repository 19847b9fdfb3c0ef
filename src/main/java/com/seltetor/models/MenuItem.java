/*
 * Holds the settings of one menu entry as a plain value object on top of BaseVO: text, icon, link
 * target, size, colours, image background, visibility, custom content and a list of buttons. The
 * setters store values as given, with no checks. Two getters substitute defaults for null:
 * getBackgroundColor returns black and getListingType returns an empty string. The public
 * constants name expected Size and CustomContentType strings, but nothing here restricts the
 * fields to them.
 */
package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

import java.util.List;

public class MenuItem extends BaseVO {
    /**
     * Version id checked by Java serialization; changing it makes earlier serialized forms of this
     * class unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Size values; setSize accepts any string, so a value other than these two is stored
     * unchanged.
     */
    public static final String SIZE_FULL = "Full";
    public static final String SIZE_HALF = "Half";

    /**
     * Names for CustomContentType; like the sizes, the setter does not enforce them.
     */
    public static final String CONTENT_TYPE_FREE_FORM = "Free Form";
    public static final String CONTENT_TYPE_FEED = "Feed";
    public static final String CONTENT_TYPE_URL = "URL";
    public static final String CONTENT_TYPE_EVENT = "Event";
    public static final String CONTENT_TYPE_LISTING = "Listing";

    /**
     * Script and type for custom content; neither has a default, so an unset value reads back as
     * null.
     */
    private String CustomContentScript;
    private String CustomContentType;
    /**
     * Sort position; an item whose order was never set reads 0, so such items tie with each other.
     */
    private int DisplayOrder;

    private String Icon;
    private String Label;
    private String Size;
    private String LinkTarget;
    private String CustomParameter;
    private String BackgroundColor;
    private String Description;
    private boolean IsCustomContent;
    private int CustomContentId;
    private boolean OpenInSystemBrowser;
    private String ListingType;
    private boolean ListingShowLocationFilter;
    private boolean StackHalfSize;
    private int MobileAppComponentTypeId;
    private int TargetMobileAppComponentTypeId;
    private boolean IsVisible;

    private boolean UseImageBackground;
    private boolean DisplayTileLabel;
    private String ImageBackgroundUrl;
    private boolean ImageBackgroundLabelSolidBackground;

    /**
     * Buttons for this entry; the field is null until set.
     */
    private List<MenuItemButton> AppComponentButtons;

    private boolean DisplayImage;

    /**
     * Leaves every field at its Java default: null strings and list, false flags and zero numbers.
     */
    public MenuItem() {
        super();
    }

    /**
     * Sets only the icon, label and link target; all other fields keep their defaults, so
     * getBackgroundColor returns #000000 and getListingType returns an empty string.
     */
    public MenuItem(String icon, String label, String link) {
        super();
        this.Icon = icon;
        this.Label = label;
        this.LinkTarget = link;
    }

    public String getCustomContentType() {
        return CustomContentType;
    }

    public void setCustomContentType(String contentType) {
        this.CustomContentType = contentType;
    }

    public String getCustomContentScript() {
        return CustomContentScript;
    }

    public void setCustomContentScript(String customContent) {
        this.CustomContentScript = customContent;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int order) {
        this.DisplayOrder = order;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public String getLinkTarget() {
        return LinkTarget;
    }

    public void setLinkTarget(String LinkTarget) {
        this.LinkTarget = LinkTarget;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        this.Label = label;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        this.Size = size;
    }

    public String getBackgroundColor() {
        // A null colour reads as "#000000"; an empty string is returned as it is, not replaced.
        return BackgroundColor != null ? BackgroundColor : "#000000";
    }

    public void setBackgroundColor(String BackgroundColor) {
        this.BackgroundColor = BackgroundColor;
    }

    /**
     * The doubled Is in the name comes from the IsCustomContent field; the value is false unless
     * set.
     */
    public boolean isIsCustomContent() {
        return IsCustomContent;
    }

    public void setIsCustomContent(boolean IsCustomContent) {
        this.IsCustomContent = IsCustomContent;
    }

    public int getCustomContentId() {
        return CustomContentId;
    }

    public void setCustomContentId(int CustomContentId) {
        this.CustomContentId = CustomContentId;
    }

    public boolean isOpenInSystemBrowser() {
        return OpenInSystemBrowser;
    }

    public void setOpenInSystemBrowser(boolean OpenInSystemBrowser) {
        this.OpenInSystemBrowser = OpenInSystemBrowser;
    }

    public String getListingType() {
        // Null reads as an empty string, so callers can call string methods on the result without
        // a null check.
        return  ListingType != null ? ListingType : "";
    }

    public void setListingType(String type) {
        this.ListingType = type;
    }

    /**
     * Returns the flag directly; unlike the other accessors, this one has no get or is prefix.
     */
    public boolean ListingShowLocationFilter() {
        return ListingShowLocationFilter;
    }

    public void setListingShowLocationFilter(boolean ListingShowLocationFilter) {
        this.ListingShowLocationFilter = ListingShowLocationFilter;
    }

    public boolean getStackHalfSize() {
        return StackHalfSize;
    }

    public void setStackHalfSize(boolean StackHalfSize) {
        this.StackHalfSize = StackHalfSize;
    }

    public int getMobileAppComponentTypeId() {
        return MobileAppComponentTypeId;
    }

    public void setMobileAppComponentTypeId(int appComponentId) {
        MobileAppComponentTypeId = appComponentId;
    }

    public int getTargetMobileAppComponentTypeId() {
        return TargetMobileAppComponentTypeId;
    }

    public void setTargetMobileAppComponentTypeId(int targetMobileAppComponentTypeId) {
        TargetMobileAppComponentTypeId = targetMobileAppComponentTypeId;
    }

    public boolean getUseImageBackground() {
        return UseImageBackground;
    }

    public void setUseImageBackground(boolean useImageBackground) {
        UseImageBackground = useImageBackground;
    }

    public String getImageBackgroundUrl() {
        return ImageBackgroundUrl;
    }

    public void setImageBackgroundUrl(String imageBackgroundUrl) {
        ImageBackgroundUrl = imageBackgroundUrl;
    }

    public boolean getImageBackgroundLabelSolidBackground() {
        return ImageBackgroundLabelSolidBackground;
    }

    public void setImageBackgroundLabelSolidBackground(boolean imageBackgroundLabelSolidBackground) {
        ImageBackgroundLabelSolidBackground = imageBackgroundLabelSolidBackground;
    }

    public boolean getDisplayTileLabel() {
        return DisplayTileLabel;
    }

    public void setDisplayTileLabel(boolean displayTileLabel) {
        DisplayTileLabel = displayTileLabel;
    }

    /**
     * False until set, so an item built by either constructor counts as not visible.
     */
    public boolean getIsVisible() {
        return IsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        IsVisible = isVisible;
    }

    /**
     * Returns the stored list object itself, so changes made to it by a caller also change this
     * item.
     */
    public List<MenuItemButton> getAppComponentButtons() {
        return AppComponentButtons;
    }

    /**
     * Stores the given list reference as it is; passing null clears the buttons.
     */
    public void setAppComponentButtons(List<MenuItemButton> appComponentButtons) {
        AppComponentButtons = appComponentButtons;
    }

    public boolean getDisplayImage() {
        return DisplayImage;
    }

    public void setDisplayImage(boolean displayImage) {
        DisplayImage = displayImage;
    }

    /**
     * Extra parameter with no default; it reads as null when unset.
     */
    public String getCustomParameter() { return CustomParameter; }

    public void setCustomParameter(String customParameter) { CustomParameter = customParameter; }
}
