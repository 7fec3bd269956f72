/*
 * Lets the user choose a print template and a paper width of 58 or 80, keeping both in shared
 * preferences. When views are set up, the template list is fetched over HTTP, a built-in default
 * entry with id -1 is put first, the saved template is marked selected, and the list is shown.
 * Tapping a row selects it and clears the others. The width choice exists only as which of two
 * check icons is visible. Nothing is stored until the back action, which writes the selected
 * template's id and name and the visible width, then finishes the screen.
 */
package com.elnora.ydh.agents.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.PrintModelItemData;
import com.elnora.ydh.agents.data.bean.PrintModelItemVo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.ui.adapter.BaseListAdapter;
import com.elnora.ydh.agents.ui.view.ListViewForScrollView;
import com.elnora.ydh.agents.utils.simple.CollectionUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintModelSetActivity extends BaseTitleMainActivity {
    private View container58;
    private View container80;

    private ImageView icon58;
    private ImageView icon80;
    private ListViewForScrollView modelList;
    private ModelAdapter adapter;
    /**
     * Backing list filled by the load callback and handed to the adapter; the default entry always
     * sits at index 0, which the fallback in restoreSelection relies on.
     */
    private ArrayList<PrintModelItemVo> items;

    @Override
    protected void initViews() {
        super.initViews();

        bindViews();
    }

    private void bindViews() {
        container58 = findViewById(R.id.rlPrint58);
        container80 = findViewById(R.id.rlPrint80);
        icon58 = (ImageView) findViewById(R.id.ivSelected58);
        icon80 = (ImageView) findViewById(R.id.ivSelected80);
        modelList = (ListViewForScrollView) findViewById(R.id.lfsModel);
        adapter = new ModelAdapter();
        items = new ArrayList<>();
        modelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrintModelItemVo item = (PrintModelItemVo) adapter.getItem(position);
                selectItem(item);
            }
        });
        // The request runs while the width icons below are being set up, so the list fills in
        // later when the callback arrives.
        loadPrintModels();

        // A missing setting reads as 58 and shows the 58 icon; any other stored value, 80
        // included, shows the 80 icon.
        if(58==SpUtils.getInstance(this).getInt2("printModelSize",58)){
            icon58.setVisibility(View.VISIBLE);
            icon80.setVisibility(View.GONE);
        }else{
            icon58.setVisibility(View.GONE);
            icon80.setVisibility(View.VISIBLE);
        }
        container58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already chosen width does nothing, so exactly one of the two icons
                // stays visible.
                if (icon58.getVisibility() == View.GONE) {
                    icon58.setVisibility(View.VISIBLE);
                    icon80.setVisibility(View.GONE);
                }
            }
        });
        container80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icon80.getVisibility() == View.GONE) {
                    icon80.setVisibility(View.VISIBLE);
                    icon58.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadPrintModels() {
        String url = ApiUrls.getTemplateListUrl("1", "1");
        HttpRequester.getInstance().get2(url, null, 1, PrintModelItemData.class, new HttpRequester.ResponseCallback() {

            @Override
            public void onSuccess2(MResponse mResponse, int errorCode) {
                ArrayList<PrintModelItemVo> souce = (ArrayList<PrintModelItemVo>) ((PrintModelItemData) mResponse).data;
                PrintModelItemVo item = new PrintModelItemVo();
                item.setName("默认模板(系统)");
                item.setId(-1L);
                // Example: the server returns two templates, so the list becomes the default entry
                // plus those two, three rows in all.
                items.add(0, item);
                if (!CollectionUtils.isEmpty(souce)) {
                    items.addAll(souce);
                }
                // Selection is restored before the adapter is attached, so the first draw already
                // shows the check mark.
                restoreSelection(items);
                adapter.setItems(items);
                modelList.setAdapter(adapter);
            }

            // On failure no adapter is attached and the list shows no rows.
            @Override
            public void onFailure(int pageIndex) {

            }
        });
    }


    public void restoreSelection(ArrayList<PrintModelItemVo> items) {
        // Reads the saved id with -1 as the default, and -1 matches the prepended default entry;
        // the null branch only runs if the helper returns null.
        Long printModelId = SpUtils.getInstance(PrintModelSetActivity.this).getLong3("printModelId", -1l);
        if (printModelId == null) {
            items.get(0).setSelected(true);
        } else {
            boolean hasFound = false;
            for (PrintModelItemVo vo : items) {
                if (printModelId.equals(vo.getId())) {
                    vo.setSelected(true);
                    hasFound = true;
                }
            }
            // The saved template no longer exists: fall back to the default one
            if (!hasFound) {
                SpUtils.getInstance(PrintModelSetActivity.this).putLong2("printModelId", -1l);
                SpUtils.getInstance(PrintModelSetActivity.this).putString2("printModelName", "默认模板(系统)");
                items.get(0).setSelected(true);
            }
        }
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected void onBackClicked() {
        saveSelection();
    }

    private void saveSelection() {
        List<PrintModelItemVo> dataList = adapter.getItems();
        // Only the first selected row is saved because of the break; if no row is selected, the
        // stored template stays unchanged.
        if (!CollectionUtils.isEmpty(dataList)) {
            for (PrintModelItemVo vo : dataList) {
                if (vo.isSelected()) {
                    SpUtils.getInstance(this).putLong2("printModelId", vo.getId());
                    SpUtils.getInstance(this).putString2("printModelName", vo.getName());
                    break;
                }
            }
        }
        // The width is read back from icon visibility, since no separate field holds the choice.
        if(icon58.getVisibility()==View.VISIBLE){
            SpUtils.getInstance(this).putInt2("printModelSize", 58);
        }else {
            SpUtils.getInstance(this).putInt2("printModelSize", 80);
        }
        // Saving happens only on this back path; leaving the screen another way keeps the previous
        // settings.
        finish();
    }

    public void selectItem(PrintModelItemVo selectedItem) {
        List<PrintModelItemVo> dataList = adapter.getItems();
        if (!CollectionUtils.isEmpty(dataList)) {
            for (PrintModelItemVo vo : dataList) {
                // Marks the row whose id matches the tapped one and clears every other row, then
                // redraws so only that row shows the check.
                if (selectedItem.getId() == vo.getId()) {
                    vo.setSelected(true);
                } else {
                    vo.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_model_set;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent event) {
        // Refreshes the status bar and then the action bar; any exception is printed and swallowed
        // so the event never crashes the screen.
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ModelAdapter extends BaseListAdapter<PrintModelItemVo> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its child
            // views are cached in a tag so reuse skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PrintModelSetActivity.this.getContext()).inflate(R.layout.item_print_equipment, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvEquipment);
                holder.connectedIcon = (ImageView) convertView.findViewById(R.id.ivConnected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PrintModelItemVo item = (PrintModelItemVo) getItem(position);
            holder.nameText.setText(item.getName());
            // Visibility is set in both branches because a recycled row keeps the check state of
            // whatever item it showed before.
            if (item.isSelected()) {
                holder.connectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.connectedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView nameText;
        ImageView connectedIcon;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
