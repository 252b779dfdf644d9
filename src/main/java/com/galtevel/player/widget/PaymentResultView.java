/*
 * Shows the outcome of a payment. A setter takes either a PaypalHtmlSuccessResult or a
 * RenewResult, hides the progress bar, and shows the status text, message and icon. Their content
 * depends on resultStatusCode: EXECUTE_SUCCESS shows the new code with the returned message, and
 * every other code shows the failure icon, with CODE_FOUND getting its own title. While the view
 * is visible it consumes back and escape key presses.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.DB.PaypalHtmlSuccessResult;
import com.galtevel.player.DB.RenewResult;
import com.galtevel.player.R;
import com.galtevel.player.util.Logger;

public class PaymentResultView extends FrameLayout {

    public PaymentResultView(Context context) {
        this(context, null);
    }

    public PaymentResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView();
    }


    /**
     * These fields are null until ButterKnife.bind in initView assigns them during construction.
     */
    @BindView(R.id.payment_state)
    TextView paymentState;
    @BindView(R.id.payment_msg)
    TextView paymentMsg;
    @BindView(R.id.result_icon)
    ImageView resIcon;
    @BindView(R.id.payment_progress)
    ProgressBar progressBar;

    private void initView() {
        LayoutInflater.from( getContext() ).inflate( R.layout.payment_result_view, this );
        ButterKnife.bind(this);
    }


    // Swallow back/escape while the result is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are consumed only while this view is VISIBLE; when it is hidden or gone, back and
        // escape get the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && this.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    /**
     * resultStatusCode must not be null, because equals is called on it.
     */
    public void setPayPalResult(PaypalHtmlSuccessResult result) {
        Logger.logError( "current result code:" + result.resultStatusCode );
        // These visibility changes run before the branch, so the result widgets replace the
        // progress bar whatever the outcome.
        progressBar.setVisibility( GONE );
        paymentState.setVisibility( VISIBLE );
        paymentMsg.setVisibility( VISIBLE );
        resIcon.setVisibility( VISIBLE );
        if(result.resultStatusCode.equals( "EXECUTE_SUCCESS" )) {
            paymentState.setText( R.string.payment_successful );
            // For example, newCode "ABC" and message "Paid" give "Your new code is ABC", then a
            // CRLF, "Paid", and the expiry note on its own line.
            paymentMsg.setText( "Your new code is " +  result.newCode + "\r\n" + result.payment_message + "\nThis code will automatically switch to the new code after it expires");
            resIcon.setImageResource( R.drawable.success_icon );
        }else {
            // CODE_FOUND shows payment_already; EXECUTE_FAIL and every unknown code show
            // payment_failed. All of them use the failed icon and show the returned message alone.
            if(result.resultStatusCode.equals( "CODE_FOUND" )) {
                paymentState.setText( R.string.payment_already );
            } else if(result.resultStatusCode.equals( "EXECUTE_FAIL" )) {
                paymentState.setText( R.string.payment_failed );
            }else {
                paymentState.setText( R.string.payment_failed );
            }
            paymentMsg.setText( result.payment_message );
            resIcon.setImageResource( R.drawable.payment_failed );
        }
    }



    /**
     * Follows the same steps as setPayPalResult, reading the same field names from a RenewResult;
     * the two must change together for both result types to display alike.
     */
    public void setPaymentResult(RenewResult result) {
        Logger.logError( "current result code:" + result.resultStatusCode );
        progressBar.setVisibility( GONE );
        paymentState.setVisibility( VISIBLE );
        paymentMsg.setVisibility( VISIBLE );
        resIcon.setVisibility( VISIBLE );
        if(result.resultStatusCode.equals( "EXECUTE_SUCCESS" )) {
            paymentState.setText( R.string.payment_successful );
            paymentMsg.setText( "Your new code is " +  result.newCode + "\r\n" + result.payment_message + "\nThis code will automatically switch to the new code after it expires");
            resIcon.setImageResource( R.drawable.success_icon );
        }else {
            if(result.resultStatusCode.equals( "CODE_FOUND" )) {
                paymentState.setText( R.string.payment_already );
            } else if(result.resultStatusCode.equals( "EXECUTE_FAIL" )) {
                paymentState.setText( R.string.payment_failed );
            }else {
                paymentState.setText( R.string.payment_failed );
            }
            paymentMsg.setText( result.payment_message );
            resIcon.setImageResource( R.drawable.payment_failed );
        }
    }
}
