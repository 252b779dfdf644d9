/*
 * Shows renewal details for the stored activation code and closes on any key press or touch.
 * onCreate reads the code from preferences and starts a background thread that posts it to a
 * server. The "renew" object in the JSON reply is formatted into a message and handed to a
 * main-thread Handler, which puts it in the text view. Closing always sets result code 0.
 */
package com.galtevel.player;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.network.HttpUtils;
import com.galtevel.player.util.PrefUtil;

import org.json.JSONObject;

public class RenewActivity extends AppCompatActivity {
    @BindView(R.id.renew_text)
    TextView renewText;
    String activeCode;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage may safely update renewText.
     */
    final private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The worker sends a fresh Message, whose what field defaults to 0, so it passes this
            // check.
            if(msg.what == 0) {
                msg.getData().getString("seller");
                renewText.setText(msg.getData().getString("seller"));
            }
        }
    };

    /**
     * Runs off the main thread because of the network call. Any failure, such as a reply that is
     * not JSON or lacks the "renew", "seller", "renew_msg" or "renew_url" keys, is swallowed, and
     * the text then stays unchanged.
     */
    Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            String url = "http://api.example/apinew/api.code/";
            String res = HttpUtils.postSellerAd(url, activeCode);
            try {
                JSONObject o = new JSONObject(res);
                JSONObject data = o.getJSONObject("renew");

                Message message = new Message();
                Bundle bundle = new Bundle();
                // Example: seller "A", renew_msg "B" and renew_url "C" give "From your seller A,
                // B, renew here: C".
                bundle.putString("seller", String.format("From your seller %s, %s, renew here: %s",
                        data.getString("seller"),
                        data.getString("renew_msg"),
                        data.getString("renew_url")));
                message.setData(bundle);
                messageHandler.sendMessage(message);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Each call starts a new thread, and the return value is always 0.
     */
    private int fetchRenewInfo() {
        new Thread(fetchRunnable).start();
        return 0;
    }

    private void finishWithResult() {
        Intent resultData = new Intent();
        // Result code 0 is Activity.RESULT_CANCELED, so the caller sees a cancel whichever way the
        // screen closes.
        this.setResult(0, resultData);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew_activity);
        ButterKnife.bind(this);
        activeCode = PrefUtil.getString("active_code");
        Toast.makeText(this, "当前CODE 为-----"+activeCode+"---调试获取代理商--处于测试版自动输出",Toast.LENGTH_SHORT).show();
        fetchRenewInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Toast.makeText(this, "Renew User Click-----调试用户遥控器事件--处于测试版自动输出",Toast.LENGTH_SHORT).show();

        // The result is set and finish requested before super handles the key, so every key, not
        // only back, closes the screen.
        finishWithResult();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final PointF point = new PointF(x, y);
        Toast.makeText(this, "Renew User Click-----调试用户点按事件--处于测试版自动输出",Toast.LENGTH_SHORT).show();
        // Every touch event, including moves, shows the toast and requests finish.
        finishWithResult();
        return super.onTouchEvent(event);
    }


}
