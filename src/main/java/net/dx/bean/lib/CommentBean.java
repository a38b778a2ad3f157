package net.dx.bean.lib;

/**
 * A comment on an app in a result (ResultBean.comments). Nothing in this app reads one yet.
 */
public class CommentBean {
}
