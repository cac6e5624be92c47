/*
 * Groups chat backgrounds under a title: the outer object holds the title and its list, and each
 * inner DataBean describes one background whose selection mark can change after creation.
 */
package com.gallebex.xmamt.bean;

import java.util.List;

/**
 * A titled group of chat backgrounds.
 */
public class ChatBgBean {

    private String title;
    /**
     * The list passed to the constructor is stored as given, and the getter returns that same
     * list.
     */
    private List<DataBean> dataBeanList;

    public ChatBgBean(String title, List<DataBean> dataBeanList) {
        this.title = title;
        this.dataBeanList = dataBeanList;
    }

    public String getTitle() {
        return title;
    }

    public List<DataBean> getDataBeanList() {
        return dataBeanList;
    }

    /**
     * One background: a built-in drawable (img_big) or the user's own image bytes (img);
     * select is 1 for the chosen one.
     */
    public static class DataBean {

        private String id;
        private String img_small;
        private int img_big;
        /**
         * The array is kept and returned as given, not copied.
         */
        private byte[] img;
        private int select;

        public DataBean(String id, String img_small, int img_big, byte[] img, int select) {
            this.id = id;
            this.img_small = img_small;
            this.img_big = img_big;
            this.img = img;
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public String getImg_small() {
            return img_small;
        }

        public int getImg_big() {
            return img_big;
        }

        public byte[] getImg() {
            return img;
        }

        public int getSelect() {
            return select;
        }

        /**
         * select is the only field with a setter, so it is the one value meant to change after
         * construction.
         */
        public void setSelect(int select) {
            this.select = select;
        }
    }
}
