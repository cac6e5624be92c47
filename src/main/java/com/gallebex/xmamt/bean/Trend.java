/*
 * Carries one feed entry as parsed from JSON: poster details, location, media, labels and
 * engagement counts, plus a nested DynamicNumBean holding the same kinds of counts as strings.
 * There are no @JsonProperty annotations, so each JSON key is the name Jackson derives from the
 * public accessor, which here matches the field name, such as setLike_count for like_count. Absent
 * keys leave ints at 0 and strings null; only the nested counters supply fallbacks of their own.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra keys in an entry object are skipped rather than rejected; this annotation covers Trend
 * only, not the nested DynamicNumBean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Trend {

    /**
     * customize_label_name :
     * name :
     * nickname:
     * user_id :
     * position :
     * zone_id :
     * number :
     * img_width :
     * type :
     * goods_class_id :
     * photo :
     * label_name :
     * generate_time:
     * comment_count:
     * share_count:
     * browse_count:
     * comment_time :
     * ad_type :
     * brand_id :
     * like_count:
     * collection_count:
     * head_img :
     * id :
     * content:
     * zone_name :
     * business_id :
     * img_height :
     * vip :
     * url:
     * color :
     * video :
     */

    private String customize_label_name;
    /**
     * nickname and name are separate fields with the same note; each is filled only from its own
     * key, and neither falls back to the other.
     */
    private String nickname;        // 用户名字
    private String head_img;  // 头像
    private int vip;  // VIP
    private String name;  // 用户名字
    private String user_id;     // 用户ID
    private String position;    // 位置
    private String zone_id;     // 区域ID
    private String number;      // 电话号码
    /**
     * img_width and img_height are plain ints that stay 0 when their keys are missing, so 0 means
     * the size was not sent.
     */
    private int img_width;      // 宽
    private String goods_class_id;//商品种类ID
    private String photo;
    private String label_name;  //标签名字
    /**
     * generate_time and comment_time are kept as raw strings; nothing here parses them, so their
     * format is whatever the payload holds.
     */
    private String generate_time;   //时间
    private String ad_type;         // 广告种类
    private String brand_id;        //品牌ID
    private String id;  // ID
    private String content;  // 文本内容
    private String zone_name;   // 区域名字
    private String business_id; // 业务ID
    private int img_height;     // 高度
    private String url;         // url
    private String color;
    private String video;       // 视频
    private String wx;       // 微信号
    /**
     * isCollect keeps camel case, so its JSON key is isCollect, not is_collect, as derived from
     * getIsCollect and setIsCollect.
     */
    private int isCollect;      // 是否收藏
    /**
     * These top-level counts are ints, while DynamicNumBean repeats comment, like, collection and
     * browse counts as strings; the two sets are filled independently from different keys and are
     * not kept in step.
     */
    private int like_count;     // 点赞数量
    private int collection_count; // 收藏数量
    private int share_count;    // 分享数量
    private int browse_count;   // 浏览数量
    private int comment_count;  // 评论数量
    /**
     * my_like_count and my_collection_count sit beside my_like and my_collection in
     * DynamicNumBean; each pair binds to its own keys.
     */
    private int my_like_count;  // 我的点赞数量
    private int my_collection_count;  // 我的收藏数量

    private String label_id;
    private String comment_time;
    private int type;
    private String title;   // 标题
    /**
     * dynamic_id is bound from its own key and is not derived from id.
     */
    private String dynamic_id;
    /**
     * Null when the payload has no dynamic_num object; the nested getters' fallbacks apply only
     * once an instance exists.
     */
    private DynamicNumBean dynamic_num;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(int browse_count) {
        this.browse_count = browse_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getMy_like_count() {
        return my_like_count;
    }

    public void setMy_like_count(int my_like_count) {
        this.my_like_count = my_like_count;
    }

    public int getMy_collection_count() {
        return my_collection_count;
    }

    public void setMy_collection_count(int my_collection_count) {
        this.my_collection_count = my_collection_count;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so this
     * position changes nothing about binding.
     */
    private String qq;       // qq 号

    public String getCustomize_label_name() {
        return customize_label_name;
    }

    public void setCustomize_label_name(String customize_label_name) {
        this.customize_label_name = customize_label_name;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getGenerate_time() {
        return generate_time;
    }

    public void setGenerate_time(String generate_time) {
        this.generate_time = generate_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }



        public String getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
    /**
     * user_business_id is separate from business_id; each binds from its own key, and the field
     * itself is declared just below these accessors.
     */
    public String getUser_business_id() {
        return user_business_id;
    }

    public void setUser_business_id(String user_business_id) {
        this.user_business_id = user_business_id;
    }
    private String user_business_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }


    /**
     * Returns the nested instance itself, so changes made through its setters show up in this
     * Trend.
     */
    public DynamicNumBean getDynamic_num() {
        return dynamic_num;
    }

    public void setDynamic_num(DynamicNumBean dynamic_num) {
        this.dynamic_num = dynamic_num;
    }

    /**
     * Static nested class, so Jackson can build it through its implicit no-argument constructor
     * without a Trend instance. Counts arrive as strings, and the getters, which Jackson also uses
     * when writing JSON, turn a null count into a fallback; a missing my_like or my_collection
     * stays 0.
     */
    public static class DynamicNumBean {
        private String comment_count;
        private String like_count;
        private String collection_count;
        private String browse_count;
        private int my_like;
        private int my_collection;

        public int getMy_like() {
            return my_like;
        }

        public void setMy_like(int my_like) {
            this.my_like = my_like;
        }

        public int getMy_collection() {
            return my_collection;
        }

        public void setMy_collection(int my_collection) {
            this.my_collection = my_collection;
        }

        /**
         * A null comment count reads as "0"; for example, a payload without comment_count gives
         * "0" here, and the same value is written out if the object is serialized again.
         */
        public String getComment_count() {
            return comment_count == null ? "0" : comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getLike_count() {
            return like_count == null ? "0" : like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getCollection_count() {
            return collection_count == null ? "0" : collection_count;
        }

        public void setCollection_count(String collection_count) {
            this.collection_count = collection_count;
        }

        /**
         * Unlike the three other counts, a null browse count falls back to an empty string, so a
         * missing browse_count reads as "" rather than "0", and Integer.parseInt on it would
         * throw.
         */
        public String getBrowse_count() {
            return browse_count == null ? "" : browse_count;
        }

        public void setBrowse_count(String browse_count) {
            this.browse_count = browse_count;
        }
    }
}
