/*
 * Shows a titleless confirmation dialog with a message and two buttons, all three texts taken from
 * the arguments Bundle. The host creates it with newInstance, sets a MenuDialogListener through
 * Setistener and opens it with show. onClick then routes the left button to LiftButtonClick and
 * the right button to RightButtonClick.
 */
package com.cynolia.bangbangtrading.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

public class PromptDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Kept only in memory, so it is lost when the system recreates the fragment; the Bundle
     * arguments are not.
     */
    private MenuDialogListener menulistener;

    public static final PromptDialog newInstance(String msg,String liftbutton,String rightbutton) {
        PromptDialog adf = new PromptDialog();
        Bundle bundle = new Bundle(3);
        bundle.putString("msg", msg);
        bundle.putString("liftbutton", liftbutton);
        bundle.putString("rightbutton", rightbutton);
        adf.setArguments(bundle);
        return adf;
    }

    public void Setistener(MenuDialogListener menulistener){
                this.menulistener = menulistener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps are ignored, so the dialog closes only through the buttons' handlers or the
        // Back key.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_prompt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView v_context = (TextView)view.findViewById(R.id.v_context);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);


        // Read from the arguments rather than from fields, so the same texts reappear in a dialog
        // the system has recreated.
        String msg = getArguments().getString("msg");
        String liftbutton = getArguments().getString("liftbutton");
        String rightbutton = getArguments().getString("rightbutton");

        v_context.setText(msg);
        btn_cancel.setText(liftbutton);
        btn_confirm.setText(rightbutton);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Adds the dialog together with a back stack entry, so Back pops it.
        // commitAllowingStateLoss lets this run after the host has saved its state, and the
        // returned id is that of the back stack entry.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag).addToBackStack(null);
        return transaction.commitAllowingStateLoss();
    }

    public interface MenuDialogListener{
        void LiftButtonClick();
        void RightButtonClick();
    }

    @Override
    public void onClick(View v) {
        // The listener isn't kept with the state: a dialog that the system restored (after a
        // rotation, say) has none, and only closes; the screen's button opens it again.
        if (menulistener == null) {
            dismiss();
            return;
        }
        // Neither branch dismisses the dialog, so the listener decides whether it closes.
        switch (v.getId()){
            case R.id.btn_cancel:
                menulistener.LiftButtonClick();
                break;
            case R.id.btn_confirm:
                menulistener.RightButtonClick();
                break;
            default:
                break;
        }
    }
}
