/*
 * Form where the user fills in recipient name, phone, a province/city/district from a three-level
 * picker and a detail address for one exchange item. The item comes in as the "exchangeInfo"
 * extra. Four text watchers keep the has* flags in step with their fields, and updateEnsureButton
 * enables the confirm button only when all four flags are true. Confirming checks the phone
 * length, builds an ExchangeRecord and runs ExchangeTask. exchangeFinishedListener then restores
 * the button and closes the screen on success. The picker's choices come from AreaLoader's area
 * tree, flattened into three parallel nested lists.
 */
package com.netease.cain.boon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.bean.category.CategoryGroup;
import com.netease.cain.bean.category.CategoryItem;
import com.netease.cain.bean.category.CategoryTree;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.boon.entity.ExchangeRecord;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.helper.AreaLoader;
import com.netease.cain.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写兑换信息
 */
public class ReceiveInfoActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. When it is missing, the activity finishes before
     * ensureButton and cityPicker are assigned.
     */
    private ExchangeInfo exchangeInfo; // 待兑换对象

    // 控件
    private BaseTextView titleView; // 标题
    private ImageButton closeButton; // 关闭按钮

    private ImageView boonImage; // 兑换码图片
    private BaseTextView boonNameView; // 兑换码名称
    private BaseTextView boonEndTimeView; // 兑换码过期时间

    private BaseEditText personNameInput; // 输入收件人
    private BaseEditText telephoneInput; // 输入手机号
    private BaseEditText detailAddressInput; // 详细地址输入框

    private View addressArea;
    private BaseTextView addressView; // 地址面板
    private OptionsPickerView<String> cityPicker; // 城市选择器
    /**
     * Parallel lists that use the picker's indexes: provinceNames[i], cityNames[i][j] and
     * districtNames[i][j][k] name the same choice.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<ArrayList<String>> cityNames;
    private ArrayList<ArrayList<ArrayList<String>>> districtNames;

    private View ensureButton; // 确定按钮
    private View progressBar; // 转圈圈
    private View contentContainer;

    /**
     * Each flag is true while its field holds non-empty text. updateEnsureButton reads all four
     * flags together.
     */
    private boolean hasPersonName = false;
    private boolean hasAddress = false;
    private boolean hasDetailAddress = false;
    private boolean hasTelephone = false;

    private InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_info);

        // Fetched before any listener that can call hideSoftKeyboard is set up.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        titleView = (BaseTextView) findViewById(R.id.titleText);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        titleView.setText(getString(R.string.rcvinfo));
        boonImage = (ImageView) findViewById(R.id.boonImg);
        boonNameView = (BaseTextView) findViewById(R.id.boonName);
        boonEndTimeView = (BaseTextView) findViewById(R.id.boonEndTime);

        personNameInput = (BaseEditText) findViewById(R.id.personName);
        personNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(personNameInput.getText().toString())){
                    hasPersonName = false;
                }else{
                    hasPersonName = true;
                }
                updateEnsureButton();
            }
        });

        addressView = (BaseTextView) findViewById(R.id.address);
        // The address text changes only through the picker's select listener, so hasAddress
        // becomes true only after a pick.
        addressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(addressView.getText().toString())){
                    hasAddress = false;
                }else{
                    hasAddress = true;
                }
                updateEnsureButton();
            }
        });
        detailAddressInput = (BaseEditText) findViewById(R.id.detailAddress);
        detailAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(detailAddressInput.getText().toString())){
                    hasDetailAddress = false;
                }else{
                    hasDetailAddress = true;
                }
                updateEnsureButton();
            }
        });
        telephoneInput = (BaseEditText) findViewById(R.id.telephone);
        telephoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = telephoneInput.getText().toString();
                if(TextUtils.isEmpty(phoneNum)){
                    hasTelephone = false;
                    updateEnsureButton();
                }else{
                    hasTelephone = true;
                    // A number must start with "1". A non-empty value that doesn't, for example
                    // "2", is wiped and an error toast is shown. The setText("") call runs this
                    // watcher again with empty text, which resets hasTelephone to false and
                    // updates the button.
                    if(phoneNum.startsWith("1")){
                        updateEnsureButton();
                    }else{
                        telephoneInput.setText("");
                        ToastUtils.showErrorToast(getString(R.string.phonenumerr));
                    }
                }
            }
        });
        addressArea = findViewById(R.id.addressArea);

        progressBar = findViewById(R.id.progressBar1);
        contentContainer = findViewById(R.id.contentContainer);
        // Returning true consumes the touch, so a tap on the background only closes the keyboard.
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return true;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides the keyboard before the picker opens. Each open also sets (again) a listener on
        // the outer container that dismisses the picker, if that view exists.
        addressArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                cityPicker.show();
                View outmost = findViewById(R.id.outmost_container);
                if (outmost != null) {
                    outmost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cityPicker.dismiss();
                        }
                    });
                }
            }
        });

        Intent intent = getIntent();
        // Set by ExchangeTask2 under the same key when the code's status is 1.
        exchangeInfo = (ExchangeInfo) intent.getSerializableExtra("exchangeInfo");
        if (exchangeInfo == null) {
            finish();
        } else {
            ImageLoader.getInstance().display(exchangeInfo.getPicture(), boonImage);
            boonNameView.setText(exchangeInfo.getWelfare());
            boonEndTimeView.setText(exchangeInfo.getLast_exchange_time());

            ensureButton = findViewById(R.id.ensureExchange);
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The length must be exactly 11. Together with the watcher's leading-"1" rule,
                    // a 10-digit value starting with 1 is refused here with the same toast.
                    if (telephoneInput.getText().toString().length() != 11) {
                        ToastUtils.showErrorToast(getString(R.string.phonenumerr));
                    } else {
                        // Blocks repeat taps while the task runs. The finish listener makes the
                        // button clickable again.
                        ensureButton.setClickable(false);
                        progressBar.setVisibility(View.VISIBLE);
                        // The address is the picker text, a space and the detail text, for example
                        // "A/B/C" plus "Room 5" gives "A/B/C Room 5".
                        ExchangeRecord record = new ExchangeRecord(exchangeInfo.getExchange_code(),
                                personNameInput.getText().toString(),
                                addressView.getText().toString() + " " + detailAddressInput.getText().toString(),
                                telephoneInput.getText().toString()
                                , exchangeInfo);
                        ExchangeTask task = new ExchangeTask(ReceiveInfoActivity.this);
                        task.setOnExchangeFinishedListener(exchangeFinishedListener);
                        task.execute(record);
                    }
                }
            });
            // Starts disabled and stays so until all four has* flags are true.
            ensureButton.setEnabled(false);
            initCityPicker();
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Every result restores the button and hides the progress bar. Only EXCHANGE_SUCCESS and
     * HAS_EXCHANGED close the screen; other results leave the form open for another try.
     */
    private ExchangeTask.OnExchangeFinishedListener exchangeFinishedListener = new ExchangeTask.OnExchangeFinishedListener() {

        @Override
        public void onExchangeFinished(ExchangeTask.OnExchangeFinishedListener.STATUS status) {
            ensureButton.setClickable(true);
            progressBar.setVisibility(View.GONE);
            if (status == ExchangeTask.OnExchangeFinishedListener.STATUS.EXCHANGE_SUCCESS ||
                    status == ExchangeTask.OnExchangeFinishedListener.STATUS.HAS_EXCHANGED) {
                ReceiveInfoActivity.this.finish();
            }
        }
    };

    // 所有输入项都已填写时才允许确定
    private void updateEnsureButton(){
        // Reads the four flags, so a field that is emptied again disables the button again.
        if(hasPersonName && hasAddress && hasDetailAddress && hasTelephone){
            ensureButton.setEnabled(true);
        }else{
            ensureButton.setEnabled(false);
        }
    }

    /**
     * Builds the picker lists in one pass over the area tree. Each province adds one city list and
     * one list of district lists, keeping the three lists aligned by index.
     */
    private void initCityPicker(){
        cityPicker = new OptionsPickerView<>(this);
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        districtNames = new ArrayList<>();
        List<CategoryTree> areaCache = AreaLoader.getInstance().getAreas();
        for (CategoryTree area : areaCache) {
            List<CategoryGroup> groups = area.getGroups();
            ArrayList<String> tempCityNames = new ArrayList<>();
            ArrayList<ArrayList<String>> tempDistrictNames = new ArrayList<>();
            for (CategoryGroup group : groups) {
                tempCityNames.add(group.getName());
                List<CategoryItem> groupItems = group.getItems();
                ArrayList<String> groupItemNames = new ArrayList<>();
                for (CategoryItem item : groupItems) {
                    groupItemNames.add(item.getName());
                }
                tempDistrictNames.add(groupItemNames);
            }
            cityNames.add(tempCityNames);
            districtNames.add(tempDistrictNames);
            provinceNames.add(area.getName());
        }
        cityPicker.setPicker(provinceNames, cityNames, districtNames, true);
        cityPicker.setTitle(getString(R.string.chooseCity));
        cityPicker.setCyclic(false,false,false);
        // Preselects the first province, city and district.
        cityPicker.setSelectOptions(0,0, 0);

        cityPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String provinceName = provinceNames.get(options1);
                String cityName = cityNames.get(options1).get(option2);
                String districtName = districtNames.get(options1).get(option2).get(options3);
                // When a city has the same name as its province, the city is left out. For example
                // province "X", city "X", district "Y" gives "X/Y", and a different city "Z" gives
                // "X/Z/Y". Setting addressView fires its watcher, which sets hasAddress.
                if (provinceName.equals(cityName)) {
                    addressView.setText(provinceName+ "/" + districtName);
                } else {
                    addressView.setText(provinceName + "/" + cityName + "/" + districtName);
                }
            }
        });
    }

    @OnClick(R.id.closeBtn)
    protected void closeBtnClick() {
        this.onBackPressed();
    }

    /**
     * Back first closes an open picker and only leaves the screen when the picker is hidden.
     */
    @Override
    public void onBackPressed() {
        if(cityPicker.isShowing()){
            cityPicker.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    // 收起软键盘
    public void hideSoftKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
