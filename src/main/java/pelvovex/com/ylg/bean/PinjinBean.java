/*
 * Article data shared by several lists; only tag can be changed after the bean is built.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :文章(品金, 新手, 轮播图, 消息), 已读的消息存在BaseDB里
 */

public class PinjinBean {
    private String id;
    private String title;
    private String href;
    private String head_img_url;
    private int tag;//100为已读, 不来自服务器

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Setting 100 makes MessageListAdapter show the row as read without a database lookup.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }
}
