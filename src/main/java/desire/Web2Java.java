/*
 * Bridges page script to Java: the object returned by getObj is exposed to a WebView, and each
 * call to its method a() goes to whatever OnWebResponse listener is set at that moment.
 */
package desire;

import android.webkit.JavascriptInterface;

/**
 * 网页调用Java：网页里的window.demo.a()通知OnWebResponse
 */
public class Web2Java {

    public interface OnWebResponse {
        void onWebResponse();
    }

    private OnWebResponse onWebResponse;

    public void setOnWebResponse(OnWebResponse onWebResponse) {
        this.onWebResponse = onWebResponse;
    }

    /**
     * 注册到WebView的对象
     */
    public Object getObj() {
        return new JsObject();
    }

    public class JsObject {
        @JavascriptInterface
        public void a() {
            // With no listener set, the call from the page is dropped without effect.
            if (onWebResponse != null) {
                onWebResponse.onWebResponse();
            }
        }
    }
}
