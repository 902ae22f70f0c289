/*
 * Drives cascading province, city and district spinners plus an address-type spinner inside a host
 * activity, storing the chosen values in public fields that the host reads. Each level loads
 * through its own AsyncTask: selecting a province starts the city task, selecting a city starts
 * the district task, and selecting a district stores the matching Town. The constructor finds the
 * spinners and starts the address-type task, while the host must call initPrivince to begin the
 * region cascade. Address types come from the saved address list: unless isPerfrctInformation is
 * set, home and work types already in use are dropped, and the chosen label is mapped through
 * addressTypeMap to a code in addrtype.
 */
package com.zalvidor.activity.more.myhappigo;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.AddressAdapter;
import com.zalvidor.entity.Address;
import com.zalvidor.entity.Session;
import com.zalvidor.entity.Town;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressChoosedSubLayout {
    Activity context;
    /**
     * Starts as an empty Town and is replaced by the Town at the selected district row's index.
     */
    public Town town;
    /**
     * Maps each display label to the two-character code stored in addrtype; its keys must match
     * the strings in getAddressArray exactly, or the lookup gives null.
     */
    public static HashMap<String, String> addressTypeMap = new HashMap<String, String>();

    static {
        addressTypeMap.put("家庭地址", "00");
        addressTypeMap.put("工作单位", "01");
        addressTypeMap.put("亲戚朋友", "10");
        addressTypeMap.put("学校地址", "30");
        addressTypeMap.put("其他地址", "20");
        addressTypeMap.put("邮寄地址", "40");
    }
    Spinner address_add_addressspinner_province, address_add_addressspinner_city,
            address_add_addressspinner_zone;
    Spinner address_add_addressspinner_addresstype;
    Zalvidor zalvidor;
    Session session;
    public String province = null;
    public String city = null;
    public String addrtype = null;
    /**
     * True offers all six address types; false filters them by the user's existing addresses.
     */
    boolean isPerfrctInformation;

    public AddressChoosedSubLayout(Activity context, Zalvidor zalvidor, Session session, boolean isPerfrctInformation) {
        this.context = context;
        this.zalvidor = zalvidor;
        this.session = session;
        // initViews starts the address-type task before isPerfrctInformation is assigned, but that
        // task's onPostExecute is posted to the UI thread, so it runs after this constructor
        // finishes and sees the assigned value.
        initViews();
        town = new Town();
        this.isPerfrctInformation = isPerfrctInformation;
    }

    /**
     * Builds a new array on each call; its order is the order shown in the address-type spinner.
     */
    public String[] getAddressArray() {
        String address[] = {
                "家庭地址",
                "工作单位",
                "亲戚朋友",
                "学校地址",
                "其他地址",
                "邮寄地址"
        };
        return address;
    }

    /**
     * The address-type spinner is not looked up here but in getAddressType.onPostExecute.
     */
    private void initViews() {
        initAddressType();
        address_add_addressspinner_province = ((Spinner) context
                .findViewById(R.id.address_add_addressspinner_province));
        address_add_addressspinner_city = ((Spinner) context
                .findViewById(R.id.address_add_addressspinner_city));
        address_add_addressspinner_zone = ((Spinner) context
                .findViewById(R.id.address_add_addressspinner_zone));
    }

    /**
     * 获取省数据
     */
    class MyAddressProvinceTask extends AsyncTask<Void, Void, ArrayList<String>> {


        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return zalvidor.getProvince();
        }

        @Override
        protected void onPostExecute(final ArrayList<String> result) {
            // On failure the province spinner gets no adapter or listener, so no city or district
            // load ever starts.
            if (result == null) {
                UIUtils.showToast(context, "获取省数据失败");
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, result);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            address_add_addressspinner_province.setAdapter(adapter);
            address_add_addressspinner_province
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                                   long arg3) {
                            province = address_add_addressspinner_province.getSelectedItem()
                                    .toString();
                            // Each province selection starts a fresh city task, which replaces the
                            // city spinner's adapter and listener.
                            initCity(province);
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                            // Falls back to the first province in the fetched list; an empty list
                            // would make get(0) throw.
                            initCity(result.get(0));
                        }

                    });
        }

    }

    /**
     * 获取市数据
     */
    class MyAddressCityTask extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * Shadows the outer province field, so the district lookup uses the province this task was
         * started with even if the outer field changes later.
         */
        String province = null;

        public MyAddressCityTask(String province) {
            this.province = province;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return zalvidor.getCity(province);
        }

        @Override
        protected void onPostExecute(final ArrayList<String> result) {
            if (result == null)
                UIUtils.showToast(AddressChoosedSubLayout.this.context, "获取市数据失败");
            else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddressChoosedSubLayout.this.context,
                        android.R.layout.simple_spinner_item, result);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                address_add_addressspinner_city.setAdapter(adapter);
                address_add_addressspinner_city
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                                       long arg3) {
                                city = address_add_addressspinner_city.getSelectedItem().toString();
                                initZone(MyAddressCityTask.this.province,
                                        city);
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                                // With nothing selected, the first city is used and stored in the
                                // outer city field.
                                city = result.get(0);
                                initZone(MyAddressCityTask.this.province,
                                        city);
                            }

                        });
            }
        }

    }

    /**
     * 获取区数据
     */
    class MyAddressTownTask extends AsyncTask<Void, Void, ArrayList<Town>> {

        /**
         * The province this district lookup belongs to, captured when the task starts.
         */
        String privince = null;
        String city = null;

        public MyAddressTownTask(String privince, String city) {
            this.privince = privince;
            this.city = city;
        }

        @Override
        protected ArrayList<Town> doInBackground(Void... params) {
            return zalvidor.getTown(privince, city);
        }

        @Override
        protected void onPostExecute(final ArrayList<Town> townList) {
            if (townList == null)
                UIUtils.showToast(AddressChoosedSubLayout.this.context, "获取区数据失败");
            else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddressChoosedSubLayout.this.context,
                        android.R.layout.simple_spinner_item, getTownNameArray(townList));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                address_add_addressspinner_zone.setAdapter(adapter);
                address_add_addressspinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                               long arg3) {
                        // position indexes townList directly, because getTownNameArray built the
                        // adapter's labels in the same order.
                        town = townList.get(position);
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
            }
        }

        /**
         * Produces labels parallel to townList by index, e.g. two towns named A and B give {"A",
         * "B"}.
         */
        private String[] getTownNameArray(ArrayList<Town> townList) {
            String townnamearray[] = new String[townList.size()];
            for (int i = 0; i < townList.size(); i++) {
                townnamearray[i] = townList.get(i).townname;
            }
            return townnamearray;
        }

    }

    /**
     * 可选的地址列表
     */

    class getAddressType extends AsyncTask<String, Void, ArrayList<Address>> {
        @Override
        protected ArrayList<Address> doInBackground(String... params) {
            // The uid and accesskey passed by initAddressType are not read; the saved addresses
            // are fetched with the session field.
            return zalvidor.getAddressArray(session, true);
        }

        @Override
        protected void onPostExecute(ArrayList<Address> result) {
            address_add_addressspinner_addresstype = (Spinner) context
                    .findViewById(R.id.address_add_addressspinner_addresstype);

            ArrayAdapter<String> adapter;
            //判断是否是完善信息。是，则显示全部地址类型。不是，则根据已有地址过滤可选的地址类型
            if (!isPerfrctInformation) {
                // In filtered mode a failed fetch returns before any adapter is set, so the
                // spinner stays empty and addrtype stays null.
                if (result == null) {
                    UIUtils.showToast(context, "获取可选地址列表失败");
                    return;
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < result.size(); i++) {
                        // Looks up each saved address's addrtype in AddressAdapter.addressTypeMap;
                        // getUsefullAddressType then compares these results with the home and work
                        // label strings.
                        list.add(AddressAdapter.addressTypeMap.get(result.get(i).addrtype));
                    }
                    adapter = new ArrayAdapter<String>(
                            context,
                            android.R.layout.simple_spinner_item,
                            getAddressType(list));

                }
            } else {
                adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, getAddressArray());
            }

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            address_add_addressspinner_addresstype.setAdapter(adapter);
            address_add_addressspinner_addresstype
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                                   long arg3) {
                            // Maps the selected label back to its code, e.g. "学校地址" gives "30".
                            addrtype = AddressChoosedSubLayout.addressTypeMap.get(address_add_addressspinner_addresstype.getSelectedItem()
                                    .toString());

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });
        }
    }

    /**
     * Starts from a fresh list of all six labels on each call, so the removals in
     * getUsefullAddressType never touch a shared list.
     */
    private String[] getAddressType(ArrayList<String> my_addressType) {
        ArrayList<String> getAddressType = new ArrayList<String>() {
        };
        for (int i = 0; i < getAddressArray().length; i++) {
            getAddressType.add(getAddressArray()[i]);
        }
        return getUsefullAddressType(my_addressType, getAddressType);
    }

    /**
     * Removes only the home and work labels, and only when they appear in my_addressType; other
     * types stay available even if already used. For example, saved types [家庭地址, 亲戚朋友] leave five
     * labels, 工作单位 through 邮寄地址 in getAddressArray order. A null or empty my_addressType keeps the
     * whole total list. total_AddressType is modified in place and returned as the result.
     */
    public String[] getUsefullAddressType(ArrayList<String> my_addressType,
                                          ArrayList<String> total_AddressType) {
        ArrayList<String> newAddressType = new ArrayList<String>();

        if (my_addressType == null || my_addressType.size() == 0) {
            for (String string : total_AddressType) {
                newAddressType.add(string);
            }
        } else {
            for (int i = 0; i < my_addressType.size(); i++) {
                if (my_addressType.get(i).equals("家庭地址")) {
                    total_AddressType.remove("家庭地址");
                }
                if (my_addressType.get(i).equals("工作单位")) {
                    total_AddressType.remove("工作单位");
                }
            }
            newAddressType = total_AddressType;
        }
        String[] stringlist = new String[newAddressType.size()];
        for (int i = 0; i < newAddressType.size(); i++) {
            stringlist[i] = newAddressType.get(i);
        }
        // Falls back to a single 亲戚朋友 entry when nothing is left; with the six-label list from
        // getAddressType at most two are removed, so this only happens when a caller passes a
        // total list containing nothing beyond those two.
        if (stringlist.length == 0) {
            stringlist = new String[]{"亲戚朋友"};
        }
        return stringlist;
    }

    private void initAddressType() {
        getAddressType task = new getAddressType();
        task.execute(session.uid, session.accesskey);
    }

    /**
     * The host must call this after construction; nothing else starts the province load.
     */
    public void initPrivince() {
        MyAddressProvinceTask task = new MyAddressProvinceTask();
        task.execute();
    }

    private void initCity(String province) {
        MyAddressCityTask task = new MyAddressCityTask(province);
        task.execute();
    }

    private void initZone(String privince, String city) {
        MyAddressTownTask task = new MyAddressTownTask(privince, city);
        task.execute();
    }

}
