package com.galvilio.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvilio.Base.BaseActivity;
import com.galvilio.Base.recycleradapter.BaseRecyclerAdapter;
import com.galvilio.Base.recycleradapter.DividerItemDecoration;
import com.galvilio.Base.recycleradapter.RecyclerViewHolder;
import com.galvilio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries of res/values/countries.xml with their calling codes. LoginActivity and
 * CreateAccountActivity start it for a result; a tap returns RESULT_OK with COUNTRY_NAME and
 * PHONE_CODE and closes the screen. The back arrow closes it with RESULT_CANCELED and no data.
 * PHONE_CODE holds the digits only, e.g. "86": CreateAccountActivity puts the "+" in front itself.
 */
public class CountryListActivity extends BaseActivity {
    private static final String TAG = CountryListActivity.class.getSimpleName();

    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    public static final String PHONE_CODE = "PHONE_CODE";

    /**
     * One entry of the "country_code_list" array, written "Name|code", e.g. "China|86".
     */
    public static class CountryInfo {
        public String name;
        public String code;
    }

    private List<CountryInfo> mCountryList = new ArrayList<>();
    private BaseRecyclerAdapter mCountryAdapter;
    private RecyclerView countryRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        // No generated binding exists for this screen, so its views are looked up directly.
        countryRecyclerView = findViewById(R.id.countryRecyclerView);
        initToolbar();
        initData();
        initCountryRecyclerView();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.idToolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getResources().getString(R.string.countryListTitle));
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Entries without a "|" are skipped. The list keeps the order of the resource.
     */
    private void initData() {
        mCountryList.clear();
        String[] countries = getResources().getStringArray(R.array.country_code_list);
        for (int i = 0; i < countries.length; i++) {
            int index = countries[i].lastIndexOf('|');
            if (index < 0) {
                continue;
            }
            CountryInfo info = new CountryInfo();
            info.name = countries[i].substring(0, index).trim();
            info.code = countries[i].substring(index + 1).trim();
            mCountryList.add(info);
        }
    }

    private void initCountryRecyclerView() {
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        countryRecyclerView.setHasFixedSize(true);
        countryRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mCountryAdapter = new BaseRecyclerAdapter<CountryInfo>(this, mCountryList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_country;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, CountryInfo item) {
                holder.setText(R.id.countryName, item.name);
                holder.setText(R.id.countryCode, "+" + item.code);
            }
        };
        countryRecyclerView.setAdapter(mCountryAdapter);
        mCountryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                CountryInfo info = mCountryList.get(pos);
                Intent data = new Intent();
                data.putExtra(COUNTRY_NAME, info.name);
                data.putExtra(PHONE_CODE, info.code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
