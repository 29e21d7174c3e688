/*
 * Manual test screen that wires five buttons to controller calls through a local subclass of the
 * extension context, so each tracking and ad request can be fired by hand. The context is created
 * in onCreate, and its getFunctions runs once before any button can be pressed. Each button then
 * calls one method that passes fixed sample values to the controller.
 */
package jp.zenvanex.OmotenashiANE.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.zenvanex.OmotenashiANE.OmotenashiContext;
import jp.zenvanex.OmotenashiANE.R;

public class TestActivity extends Activity {

    private TestContext mTestContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mTestContext = new TestContext();
        // Called only to run the context's setup through getFunctions; the returned map is
        // discarded.
        mTestContext.getFunctions();

        Button init = findViewById(R.id.initialize_button);
        init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTestContext.callInitialize();
            }
        });

        Button session = findViewById(R.id.session_button);
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTestContext.callSession();
            }
        });

        Button ltv = findViewById(R.id.ltv_button);
        ltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTestContext.callLtv();
            }
        });

        Button event = findViewById(R.id.event_button);
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTestContext.callEvent();
            }
        });

        Button ad = findViewById(R.id.webview_button);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mTestContext.callResource();
            }
        });
    }

    /**
     * Subclass that gives the context this activity and maps each button to a single controller
     * call with hard-coded sample arguments.
     */
    private class TestContext extends OmotenashiContext {

        @Override
        public Activity getActivity() {
            return TestActivity.this;
        }

        public void callInitialize() {
            getController().sendConversion("1234");
        }

        public void callSession() {
            getController().sendSession();
        }

        /**
         * The four parameters are added before sendLtv is called; the values are fixed samples,
         * two of them non-ASCII text.
         */
        public void callLtv() {
            getController().addParameter("LTV_PARAM_SKU", "えすけーゆー");
            getController().addParameter("LTV_PARAM_PRICE", "10.99");
            getController().addParameter("LTV_PARAM_QUANTITY", "3");
            getController().addParameter("LTV_PARAM_CURRENCY", "日本円");
            getController().sendLtv(123);
        }

        public void callEvent() {
            // Sample event arguments in the order the controller's sendEvent takes them, ending
            // with an amount of 100.0, a count of 1 and a currency code.
            getController().sendEvent(
                    1, "レベルアップ", "レイドイベント",
                    "1", "aaa", "キュアウォーター", 100.0, 1, "JPY");
        }

        public void callResource() {
            // The webview button sends a banner ad request with show id 1.
            getController().showAd("BANNER", 1);
        }

    }

}
