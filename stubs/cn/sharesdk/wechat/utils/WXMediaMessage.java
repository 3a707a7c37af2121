// Stand-in for ShareSDK, a share and sign-in service.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {}
