package com.gallebex.xmamt.bean;

/**
 * The first-launch row of FristDao.
 */
public class Frist {

    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
