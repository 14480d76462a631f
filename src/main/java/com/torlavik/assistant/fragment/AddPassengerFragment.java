/*
 * Collects a new passenger's name, id type, id number and mobile, checks that name and id number
 * are filled, and posts them as a form to the 12306 passengers/add endpoint. The id type is picked
 * in a list dialog whose SingleChoiceListener writes the chosen name into choiceText; on submit
 * that name is mapped back to a code by its position in a parallel resource array. Loading is
 * shown before the request is enqueued, and AddPassengerCallback hides it and may call
 * createAddPassengerDialog with the server's message.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.ToastUtils;

import java.util.Arrays;

/**
 * Adds a passenger to the 12306 account: name, id type (chosen from a list), id number and mobile.
 * The reply is handled by AddPassengerCallback.
 */
public class AddPassengerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its text is the only record of the chosen id type; addPassenger reads it back to find the
     * code.
     */
    TextView choiceText;
    private EditText nameInput;
    private EditText idNoInput;
    private EditText mobileInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_passenger, container, false);
        nameInput = (EditText) view.findViewById(R.id.add_passenger_name);
        choiceText = (TextView) view.findViewById(R.id.add_passenger_id_type);
        idNoInput = (EditText) view.findViewById(R.id.add_passenger_id_no);
        mobileInput = (EditText) view.findViewById(R.id.add_passenger_mobile);
        choiceText.setOnClickListener(this);
        view.findViewById(R.id.add_passenger_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_passenger_id_type:
                // SingleChoiceListener shows the chosen type in choiceText.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.add_passenger_id_type)
                        .items(R.array.add_passenger_id_types)
                        .itemsCallback(new SingleChoiceListener(this))
                        .show();
                break;
            case R.id.add_passenger_submit:
                addPassenger();
                break;
        }
    }

    private void addPassenger() {
        String name = nameInput.getText().toString().trim();
        String idNo = idNoInput.getText().toString().trim();
        // Only name and id number are required; an empty mobile number still goes out as an empty
        // field.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)) {
            ToastUtils.getInstance().showResource(R.string.add_passenger_empty);
            return;
        }
        // The id type code sits at the same index as the chosen type's name.
        int index = Arrays.asList(getResources().getStringArray(R.array.add_passenger_id_types))
                .indexOf(choiceText.getText().toString());
        // When the text matches no list entry, for example before any choice, indexOf gives -1 and
        // Math.max turns it into 0, so the first code is sent. The codes array must have an entry
        // for every index of the names array.
        String idTypeCode = getResources().getStringArray(R.array.add_passenger_id_type_codes)[Math.max(index, 0)];
        // Shown only after validation passes, so an empty-field toast never leaves loading on
        // screen.
        showLoading();
        // Every passenger is added with passenger type 1, and _json_att is sent empty.
        RequestBody body = new FormEncodingBuilder()
                .add("passenger_name", name)
                .add("passenger_id_type_code", idTypeCode)
                .add("passenger_id_no", idNo)
                .add("mobile_no", mobileInput.getText().toString().trim())
                .add("passenger_type", "1")
                .add("_json_att", "")
                .build();
        Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/passengers/add")
                .post(body)
                .build();
        // The reply is parsed as CheckCode and handled off this method, with the callback holding
        // this fragment to update its views.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new AddPassengerCallback(this, CheckCode.class));
    }

    /**
     * Shows the server's message about the passenger.
     */
    void createAddPassengerDialog(String message) {
        // Reached when the reply's flag is false and it carries a message; the dialog has only an
        // acknowledge button.
        new MaterialDialog.Builder(getContext())
                .title(R.string.add_passenger_title)
                .content(message)
                .positiveText(R.string.know)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once at creation.
        setTitleRes(R.string.add_passenger_title);
    }
}
