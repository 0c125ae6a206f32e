/*
 * Builds WeChat share requests, either for a fixed promotional web page or for an image. Images
 * come from a URL, a file or a Bitmap, and all of them reach shareImage. shareImage makes a JPEG
 * thumbnail with compressThumbnail and sends through its own API instance created for the given
 * app id. The web-page share uses MyApplication.wxApi instead. buildTransaction tags each request
 * with its type and the current time.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jalvatro.dogthree.MyApplication;
import com.jalvatro.dogthree.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WxShareHelper {


    /**
     * scene is passed to req.scene unchanged, unlike shareImage, which maps 0 and 1.
     */
    public static void shareWebpageToWx(int scene){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://shop.example/v2/feature/YOUR_FEATURE_ALIAS";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "拿上这张卡，大牌宠物用品6元可抵128元起";
        msg.description = "养宠活动";
        // The decoded drawable becomes the thumbnail source. compressThumbnail recycles only its
        // own working copy, not this bitmap.
        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.appContext.getResources(), R.drawable.share_thumb);// drawable
        // 里面的
        // 图标name
        msg.thumbData = compressThumbnail(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        MyApplication.wxApi.sendReq(req);

    }



    /**
     * 分享图片到微信
     */

    public static boolean shareImageFromUrl(final Context context, final String appId, final String url, final int scene){
        // Opens a network stream on the calling thread. On the Android main thread that throws;
        // any failure is printed and returns false.
        try {
            URL imageUrl = new URL(url);
            InputStream stream = imageUrl.openStream();
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            // If decodeStream throws, close is skipped and the exception is handled by the catch
            // below.
            stream.close();
            shareImage(context,appId,bmp,scene);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享图片到微信
     */
    public static boolean shareImageFromFile(Context context,String appId,String imgFile,int scene) {

        // decodeFile returns null for a missing or undecodable file: nothing is shared then.
        Bitmap bmp = BitmapFactory.decodeFile(imgFile);
        if (bmp == null) return false;
        shareImage(context,appId,bmp,scene);
        return true;
    }
    /**
     * 分享图片到微信
     */
    public static void shareImage(Context context, String appId, Bitmap bitmap, int scene) {

        // A new API object is created and registered for appId on every call, independent of
        // MyApplication.wxApi.
        IWXAPI wx = WXAPIFactory.createWXAPI(context, appId);
        wx.registerApp(appId);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The 150x150 thumbnail is made before the source is recycled. After this call, the
        // caller's bitmap can no longer be drawn.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = compressThumbnail(thumb);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        // Maps scene 0 to the chat session and 1 to the timeline; any other value, e.g. 2, goes to
        // favorites.
        switch (scene){
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        wx.sendReq(req);
    }

    /**
     * 初始化缩率图
     */
    public static byte[] compressThumbnail(Bitmap bitmap){
        // Crops a square from the top-left corner, with its side equal to the shorter edge. A
        // 300x200 bitmap gives a 200x200 crop, and so does a 200x300 one.
        int width = 0;
        int height = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so transparent pixels lose their transparency. The square
        // is written as JPEG at quality 100, then the working bitmap is recycled, leaving only the
        // bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        do{
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
                    new Rect(0, 0, width, height), null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bmp.recycle();
            byte[] result = baos.toByteArray();
            try {
                baos.close();
                return result;
            } catch (Exception e) {
                width = bitmap.getHeight();
                height = bitmap.getHeight();
            }
        }while (true);


    }

    /**
     * The id is the type followed by the current millisecond count, or only the count when type is
     * null. Two calls with the same type in the same millisecond get the same id.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
