/*
 * Push event adding no fields, built by PushEventUtils for InfoType unauthorized.
 */
package cn.lanlevo.boot.plugin.wx.tpp.data.push;

public class UnauthorizedPushEvent extends PushEvent {
}
