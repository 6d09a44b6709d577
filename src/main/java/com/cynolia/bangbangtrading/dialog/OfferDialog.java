/*
 * Shows a titleless dialog with an amount field and two buttons whose labels come from the
 * arguments Bundle. The host builds it with newInstance, attaches a listener through Setistener
 * and opens it with show. onClick then hands the left button to LiftButtonClick and the right
 * button to RightButtonClick, passing along the field's text.
 */
package com.cynolia.bangbangtrading.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cynolia.bangbangtrading.R;
import com.cynolia.bangbangtrading.utils.CashierInputFilter;

public class OfferDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Set only through Setistener and not saved with the fragment, unlike the Bundle arguments,
     * which survive recreation.
     */
    private OfferMenuDialogListener menulistener;
    private EditText edt_content;

    /**
     * The labels travel in the arguments Bundle so that a dialog the system recreates can still
     * read them in onViewCreated.
     */
    public static final OfferDialog newInstance(String msg,String liftbutton,String rightbutton) {
        OfferDialog adf = new OfferDialog();
        Bundle bundle = new Bundle(3);
        bundle.putString("msg", msg);
        bundle.putString("liftbutton", liftbutton);
        bundle.putString("rightbutton", rightbutton);
        adf.setArguments(bundle);
        return adf;
    }

    public void Setistener(OfferMenuDialogListener menulistener){
            this.menulistener = menulistener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside are ignored, so closing is left to the buttons' handlers and the Back key.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edt_content = (EditText)view.findViewById(R.id.edt_content);
        // Every character typed into the amount field passes through CashierInputFilter before it
        // reaches the text.
        InputFilter[] filters = {new CashierInputFilter()};
        edt_content.setFilters(filters);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);


        String liftbutton = getArguments().getString("liftbutton");
        String rightbutton = getArguments().getString("rightbutton");

        btn_cancel.setText(liftbutton);
        btn_confirm.setText(rightbutton);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Adds the dialog and puts the transaction on the back stack, so Back pops it.
        // commitAllowingStateLoss lets the commit happen even after the host has saved its state,
        // though the dialog may then be absent after a restore. It returns the back stack entry's
        // id.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag).addToBackStack(null);
        return transaction.commitAllowingStateLoss();
    }

    public interface OfferMenuDialogListener{
        void LiftButtonClick();
        void RightButtonClick(String money);
    }

    @Override
    public void onClick(View v) {
        // The listener isn't kept with the state: a dialog that the system restored (after a
        // rotation, say) has none, and only closes; the screen's button opens it again.
        if (menulistener == null) {
            dismiss();
            return;
        }
        switch (v.getId()){
            case R.id.btn_cancel:
                menulistener.LiftButtonClick();
                break;
            case R.id.btn_confirm:
                // The text goes out as typed and may be empty. The dialog does not close itself
                // here, so the listener must dismiss it if it should go.
                String str_money = edt_content.getText().toString();
                menulistener.RightButtonClick(str_money);
                break;
            default:
                break;
        }
    }
}
