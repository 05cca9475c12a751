/*
 * Holds one clipboard entry's id, text and date as plain strings, with public fields and matching
 * getters.
 */
package com.welritec.altair;

public class SearchItem {
    public String clipidResource;
    public String clipcontResource;
    public String clipdateResource;


    /**
     * The values are stored exactly as given; nothing is checked, so nulls are kept.
     */
    public SearchItem(String clipidResource, String clipcontResource, String clipdateResource) {
        this.clipidResource = clipidResource;
        this.clipcontResource = clipcontResource;
        this.clipdateResource = clipdateResource;

    }
    public String getClipidResource() { return clipidResource; }
    public String getClipcontResource() { return clipcontResource; }
    public String getClipdateResource() { return clipdateResource; }
}
