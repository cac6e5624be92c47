package com.gallebex.xmamt.bean;

/**
 * An image URL offered for download; check marks it as chosen.
 */
public class DownloadImg {

    private String img;
    private boolean check;

    public DownloadImg(String img, boolean check) {
        this.img = img;
        this.check = check;
    }

    public String getImg() {
        return img;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
