package com.gallebex.xmamt.bean;

/**
 * A report reason; sel marks the chosen one.
 */
public class Report {

    private String title;
    private boolean sel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
