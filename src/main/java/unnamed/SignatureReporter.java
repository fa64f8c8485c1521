/*
 * Reads the app's first signing certificate through PackageManager, hashes its encoded form with a
 * caller-chosen digest algorithm and formats the digest as upper-case hex pairs joined by colons.
 * reportAppSignature chains these steps: it returns early when DeviceInfo.isSupported() is false,
 * and otherwise puts the encoded device id, app version and signature into a JSON body. It POSTs
 * that body through RequestBuilder to a URL whose base depends on the scene ad service's net mode.
 * Each method and callback times itself and prints the elapsed milliseconds only above a fixed
 * threshold.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.xiang.yun.common.base.services.IModuleSceneAdService;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App签名上报工具类
 */
public final class SignatureReporter {

    /**
     * 字节转十六进制（带冒号，如 "AA:BB:CC"）
     */
    public static String bytesToHexColon(byte[] bytes) {
        long startMillis = System.currentTimeMillis();
        // The capacity covers the hex digits only; the StringBuilder grows to fit the colons.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends the byte, so 0xAB (-85) gives "ffffffab" and 0x0A gives
            // "a".
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            // A single digit such as "a" gets a fixed prefix added in front of it.
            if (len == 1) {
                hex = StringDecryptor.decrypt("") + hex;
            }
            // Keeps the last two characters, turning "ffffffab" into "ab".
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            sb.append(hex.toUpperCase());
            // There is no colon after the last byte, so three bytes give "AA:BB:CC" and an empty
            // array gives "".
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        String result = sb.toString();
        long elapsed = System.currentTimeMillis() - startMillis;
        if (elapsed > 1733824847795L) {
            System.out.println(elapsed + StringDecryptor.decrypt(""));
        }
        return result;
    }

    /**
     * 获取并上报APP签名
     *
     * @param context 上下文
     */
    public static void reportAppSignature(final Context context) {
        long startMillis = System.currentTimeMillis();
        // On unsupported devices the method skips both the signature lookup and the request.
        if (!DeviceInfo.isSupported()) {
            long elapsed = System.currentTimeMillis() - startMillis;
            if (elapsed > 1733824847795L) {
                System.out.println(elapsed + StringDecryptor.decrypt(""));
            }
            return;
        }

        // Exceptions from the digest, URL building or request setup are caught below and dropped,
        // so the caller never sees a failure.
        try {
            // 使用 PackageManager 获取签名
            String signature = getSignatureDigest(context, StringDecryptor.decrypt(""));

            // 构建请求参数
            JSONObject reqJson = new JSONObject();
            // A JSONException only prints a stack trace, and the request is still sent with
            // whichever keys were already added.
            try {
                reqJson.put(StringDecryptor.decrypt(""), DeviceInfo.encode(DeviceInfo.getDeviceId()));
                reqJson.put(StringDecryptor.decrypt(""), DeviceInfo.getAppVersion());
                reqJson.put(StringDecryptor.decrypt(""), signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 按网络模式选择base URL
            String baseUrl = ServiceLocator.get(IModuleSceneAdService.class).getNetMode() == 0
                    ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
            // 构建完整的URL
            String fullUrl = UrlBuilder.buildUrl(baseUrl,
                    StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

            // 发送请求
            RequestBuilder.with(context)
                    .url(fullUrl)
                    .json(reqJson)
                    .setMethod(Request.Method.POST)
                    .onSuccess(response -> {
                        long callbackStartTime = System.currentTimeMillis();
                        // A missing or non-integer code reads as -1, so only an explicit 1 takes
                        // the first branch.
                        int code = response.optInt(StringDecryptor.decrypt(""), -1);
                        if (code == 1) {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                        } else {
                            StringDecryptor.decrypt("");
                            StringDecryptor.decrypt("");
                        }
                        long elapsed = System.currentTimeMillis() - callbackStartTime;
                        if (elapsed > 1733824847795L) {
                            System.out.println(elapsed + StringDecryptor.decrypt(""));
                        }
                    })
                    .onError(error -> {
                        long callbackStartTime = System.currentTimeMillis();
                        // 请求失败，静默处理
                        StringDecryptor.decrypt("");
                        StringDecryptor.decrypt("");
                        long elapsed = System.currentTimeMillis() - callbackStartTime;
                        if (elapsed > 1733824847795L) {
                            System.out.println(elapsed + StringDecryptor.decrypt(""));
                        }
                    })
                    .build()
                    .execute();
        } catch (Exception e) {
            // 异常静默处理
        }
        // Runs whether or not the try block threw, so the elapsed time covers the whole call.
        long elapsed = System.currentTimeMillis() - startMillis;
        if (elapsed > 1733824847795L) {
            System.out.println(elapsed + StringDecryptor.decrypt(""));
        }
    }

    /**
     * 获取签名摘要
     * @param context Context
     * @param algorithm 摘要算法名称
     * @return 签名摘要
     * @throws Exception 异常
     */
    public static String getSignatureDigest(Context context, String algorithm) throws
                                                                                Exception {
        long startMillis = System.currentTimeMillis();
        // Takes only the first entry of signatures, and the ArrayIndexOutOfBoundsException from an
        // empty array propagates through the throws clause.
        byte[] signatureBytes = context.getPackageManager().
                                                   getPackageInfo(context.getPackageName(),
                                                                  PackageManager.GET_SIGNATURES).
                                                   signatures[0].toByteArray();

        ByteArrayInputStream bais = new ByteArrayInputStream(signatureBytes);
        CertificateFactory certFactory = CertificateFactory.getInstance(StringDecryptor.decrypt(""));
        // Parses the raw signature bytes into an X509Certificate, and the cast assumes the factory
        // returns that type.
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);

        // Hashes the certificate's getEncoded() form with the algorithm named by the caller, and
        // an unknown name throws NoSuchAlgorithmException.
        byte[] digestBytes = MessageDigest.getInstance(algorithm).
                                                  digest(cert.getEncoded());
        // An n-byte digest becomes n two-character pairs separated by n-1 colons.
        String result = bytesToHexColon(digestBytes);
        long elapsed = System.currentTimeMillis() - startMillis;
        if (elapsed > 1733824847795L) {
            System.out.println(elapsed + StringDecryptor.decrypt(""));
        }
        return result;
    }
}
