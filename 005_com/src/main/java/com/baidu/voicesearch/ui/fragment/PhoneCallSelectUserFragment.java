/*
 * Lists several matching contacts under a bold header and calls the one the user taps.
 * newArguments packs the contacts into the Bundle, onCreate reads them back, and onViewCreated
 * adds the header and a ContactListAdapter to the list. A tap places the call, logs it and closes
 * the screen.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.utils.ContactsUtil;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallSelectUserFragment extends PhoneCallBaseFragment{
    private static final String ARG_PARAM1 = "param1";
    private ArrayList<ContactsUtil.Contact> mSelectContacts;
    private BaseAdapter mAdapter;


    /**
     * putParcelableArrayList needs an ArrayList, so an ArrayList is stored as given and any other
     * List is copied into a new one.
     */
    public static Bundle newArguments(List<ContactsUtil.Contact>  contacts) {
        Bundle args = new Bundle();
        ArrayList<ContactsUtil.Contact>  arrayList = contacts instanceof ArrayList ? ( (ArrayList<ContactsUtil.Contact>) contacts) :
                new ArrayList<>(contacts);
        args.putParcelableArrayList(ARG_PARAM1, arrayList);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mSelectContacts stays null when no arguments were supplied.
            mSelectContacts = getArguments().getParcelableArrayList(ARG_PARAM1);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_makecall_select;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_select_contact);
        // The header is built in code, so its 5 dp padding, bold text and colour are set here; as
        // a list header it takes position 0.
        TextView headerView = new TextView(getContext());
        headerView.setText(getResources().getString(R.string.select_contact));
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerView.setPadding(ScreenUtil.dp2px(getContext(), 5), ScreenUtil.dp2px(getContext(), 5), 0, 0);
        headerView.getPaint().setFakeBoldText(true);
        headerView.setTextColor(getResources().getColor(R.color.contact_phone));
        // The header is added before setAdapter, and it shifts every contact down by one position
        // in click callbacks.
        listView.addHeaderView(headerView);
        mAdapter = new ContactListAdapter(getContext(), mSelectContacts);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored; a tap on the first contact arrives as 1
                // and reads adapter item 0.
                if(position > 0) {
                    // getItem returns null for an index outside the list.
                    ContactsUtil.Contact contact = (ContactsUtil.Contact) mAdapter.getItem(position - 1);
                    // 小讯机型使用特殊方式打电话
                    if (BuildConfigUtils.getDevice().equals("XIAOXUN")) {
                        ContactsUtil.startXiaoxunPhoneCall(getContext(), contact.name);
                    } else {
                        // Other devices dial the contact's number with ACTION_CALL; a null contact
                        // starts nothing.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        if(contact != null) {
                            intent.setData(Uri.parse("tel:" + contact.phone));
                            startActivity(intent);
                        }
                    }

                    // Logging and finish run after either calling path, but only while the
                    // fragment is attached to an activity.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        StatService.onEvent(activity, getString(R.string.phone), "打电话");
                        finish();
                    }
                }
            }
        });
    }


    /**
     * List adapter over the contact list it is given; it keeps the caller's list object rather
     * than a copy, so it shows whatever that list holds.
     */
    public static class ContactListAdapter extends BaseAdapter {
        private ArrayList<ContactsUtil.Contact> contacts;
        private LayoutInflater layoutInflater;

        ContactListAdapter(Context context, ArrayList<ContactsUtil.Contact> contactList) {
            layoutInflater = LayoutInflater.from(context);
            contacts = contactList;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null rather than an exception.
            if(position>=0 && position<contacts.size()){
                return contacts.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the click handler uses
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2 = null;
            // Rows are recycled: a new row is inflated once with its views cached in a ViewHolder2
            // tag, and reused rows take the holder from that tag.
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                convertView = layoutInflater.inflate(R.layout.contact_list_item, null);

                viewHolder2.nameTextView      = (TextView) convertView.findViewById(R.id.tv_contact_name);
                viewHolder2.phoneTextView     = (TextView) convertView.findViewById(R.id.tv_contact_phone);
                viewHolder2.headImageView     = (ImageView) convertView.findViewById(R.id.iv_contact_head);
                convertView.setTag(viewHolder2);

            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            ContactsUtil.Contact contact = (ContactsUtil.Contact) getItem(position);
            if(contact!=null) {
                viewHolder2.nameTextView.setText(contact.name);
                viewHolder2.phoneTextView.setText(contact.phone);
            }
            return convertView;
        }

        static class ViewHolder2 {
            TextView nameTextView;
            TextView phoneTextView;
            ImageView headImageView;
        }
    }

}
