/*
 * Builds a WeChat mini-program share card and sends it to a single chat through the OpenSDK. The
 * mini-program object is the card's target, the media message wraps it with a title, a description
 * and an optional thumbnail, and the request carries that message with the chat scene.
 */
package com.norlafen.tdwt.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares the WeChat mini program to a chat.
 */
public class WxShareUtils {
    public static void shareApplet(Context context, String appId, String miniProgramId, String path, String description, Bitmap thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://www.qq.com"; // 兼容低版本微信的网页地址
        // Points the card at the released build of the mini program, not a development or preview
        // build.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = miniProgramId;
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = description;
        msg.description = description;
        // With no thumb the card is sent without thumbnail data.
        if (thumb != null) {
            msg.thumbData = FileUtils.bmpToByteArray(thumb, 120);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so two shares within one millisecond
        // carry the same transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The session scene sends the card to a chat, not to the timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.sendReq(req);
    }
}
