// Stand-in for the JMessage SDK (cn.jpush.im), which no Maven registry serves.
package cn.jpush.im.android.api.model;

/**
 * A chat group; the app only names the type.
 */
public class GroupInfo {
}
