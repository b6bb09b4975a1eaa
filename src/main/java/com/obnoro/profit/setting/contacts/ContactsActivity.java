/*
 * Shows the stored phone-book entries in a list, ordered by numberID, and lets the user add or
 * delete them. Entries are added through a dialog, either typed in or picked from the system
 * contact picker, with a limit of 20 entries, no repeated numbers and no empty fields. The shared
 * contactsList keeps the screen and the database in step, and it stays sorted by numberID. etName
 * and etPhone point at the dialog fields only while the dialog is open, so a picker result can
 * fill them. Each add or delete also sends a broadcast that carries the entry's numberID as its
 * slot index.
 */
package com.obnoro.profit.setting.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.PhoneBookModel;

import java.util.List;

public class ContactsActivity extends BaseActivity
{

    TextView
            tvTitle;

    ImageView
            ivLeft,
            ivAddContact;

    RecyclerView
            rvList;

    /**
     * Passed to the picker, but onActivityResult checks only resultCode, not this code.
     */
    private static final int ACTIVITY_REQUEST_CODE_CONTACTS = 988;

    private static final String CONTACTS_NAME = "contact_name";

    private static final String CONTACTS_PHONE = "contact_phone";

    /**
     * Filled by readContacts in ascending numberID order. Each add inserts at the position that
     * keeps this order, and the free-ID search in showAddContact relies on it.
     */
    List<PhoneBookModel>
            contactsList;

    /**
     * Non-null only while the add dialog is showing. Both dismiss paths set them back to null, so
     * a picker result that arrives with no dialog open is dropped by the null check in
     * onActivityResult.
     */
    EditText
            etName,
            etPhone;

    private boolean isEdit = false;

    /**
     * Each row is bound by looking up its two text views in the item layout, so the ViewHolder
     * needs no fields of its own.
     */
    RecyclerView.Adapter
            adapter = new RecyclerView.Adapter()
            {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                {

                    View view = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.item_contacts, null, false);
                    return new ViewHolder(view);
                }

                @Override
                public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
                {
                    TextView
                            tvContactName = (TextView) holder.itemView.findViewById(R.id.tv_contact_name),
                            tvPhoneNumber = (TextView) holder.itemView.findViewById(R.id.tv_phone_number);

                    tvContactName.setText(contactsList.get(position).getName());
                    tvPhoneNumber.setText(contactsList.get(position).getPhoneNumber());

                    // The position is captured at bind time. notifyDataSetChanged after a delete
                    // rebinds the rows, so later long-presses see the new positions. Returning
                    // false reports the long click as not consumed.
                    holder.itemView.setOnLongClickListener(v -> {
                        new AlertDialog.Builder(ContactsActivity.this)
                                .setTitle(R.string.del_contacts)
                                .setMessage(contactsList.get(position).getName())
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    // The stored record is deleted before the list entry is
                                    // removed, because remove(position) is also what yields the
                                    // numberID for the broadcast.
                                    contactsList.get(position).delete("numberID");
                                    int numberID = contactsList.remove(position).getNumberID();
                                    adapter.notifyDataSetChanged();
                                    isEdit = true;
                                    deleteContact(numberID);
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create()
                                .show();
                        return false;
                    });
                }

                @Override
                public int getItemCount()
                {
                    // The adapter is attached in init before readContacts fills the list, so a
                    // null list counts as empty.
                    return contactsList == null ? 0 : contactsList.size();
                }
            };

    /**
     * 初始化
     */
    @Override
    protected void init()
    {
        tvTitle.setText(R.string.contacts);
        ivAddContact.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(adapter);

        // Loads the entries after the adapter is attached; readContacts then calls
        // notifyDataSetChanged.
        readContacts();
    }

    /**
     * Wired to the back icon and the add icon by ContactsActivity_ViewBinding.
     */
    public void OnClick(View view)
    {
        int id = view.getId();

        switch (id)
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                showAddContact();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getResourceId()
    {
        return R.layout.activity_contast;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any OK result carrying data is treated as a contact pick, whatever its request code.
        if (resultCode == RESULT_OK)
        {
            if (data != null && etName != null && etPhone != null)
            {
                Uri uri = data.getData();

                Cursor cursor = null;
                String name = null;
                String number = null;
                if (uri != null)
                {
                    ContentResolver content = getContentResolver();
                    // The picker was asked for phone rows, so the returned URI is read for its
                    // display name and number columns.
                    cursor =
                            content.query(
                                    uri,
                                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                                    null,
                                    null,
                                    null);
                }

                if (cursor != null)
                {
                    // If the cursor has more than one row, the last row's values win. If it has
                    // none, name and number stay null and both fields are cleared below.
                    while (cursor.moveToNext())
                    {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    cursor.close();
                }

                if (number != null)
                {
                    // Strips dashes and spaces, for example "138-1234 5678" becomes "13812345678".
                    number = number.replaceAll("-", " ").replaceAll(" ", "");
                }

                etName.setText(name);
                etPhone.setText(number);
                isEdit = true;
            }
        }
    }

    /**
     * 逐项同步联系人
     */
    private void syncContact(final String name, final String phone, final int index)
    {
        // The receiver gets the number, the name and the slot index (the entry's numberID).
        Intent intent = new Intent("com.profit.add_contact");
        intent.putExtra("contact_number", phone);
        intent.putExtra("contact_name", name);
        intent.putExtra("contact_index", index);

        sendBroadcast(intent);
    }


    /**
     * 添加联系人
     */
    private void showAddContact()
    {
        // Once 20 entries exist, the dialog is not opened at all.
        if (contactsList.size() >= 20)
        {
            Toast.makeText(this, R.string.max_contacts_size, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        View view = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.alert_add_contacts, null, false);

        // Not cancelable, so only the two buttons close it, and both of them reset etName and
        // etPhone.
        AlertDialog alertDialog = new AlertDialog.Builder(ContactsActivity.this)
                .setView(view)
                .setCancelable(false)
                .create();
        alertDialog.show();

        etName = (EditText) view.findViewById(R.id.et_name);
        etPhone = (EditText) view.findViewById(R.id.et_phone_number);

        ImageView
                ivReadPhone = (ImageView) view.findViewById(R.id.iv_read_contact);

        ivReadPhone.setOnClickListener(v -> {

            // Below M, the permission granted at install is enough. On M and later, a tap without
            // the permission only requests it and does not open the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 898);
                }
                else
                {
                    intentToContact();
                }
            }
            else
            {
                intentToContact();
            }
        });

        view.findViewById(R.id.tv_positive).setOnClickListener(v -> {
            // Runs before the empty check and compares exact strings, so "138 1234" and "1381234"
            // count as different numbers.
            if (checkRepetition(etPhone.getText().toString()))
            {
                Toast.makeText(ContactsActivity.this, R.string.phone_number_exist, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            if (etPhone.getText()
                    .toString()
                    .isEmpty() || etName.getText()
                    .toString()
                    .isEmpty())
            {
                Toast.makeText(ContactsActivity.this, R.string.not_empty, Toast.LENGTH_LONG)
                        .show();
                return;
            }

            PhoneBookModel phoneBookModel = new PhoneBookModel();
            phoneBookModel.setName(etName.getText()
                    .toString());
            phoneBookModel.setPhoneNumber(etPhone.getText()
                    .toString());
            // Finds the lowest unused numberID. Because the list is sorted with unique IDs, the
            // first index whose ID differs from the index is a gap. For IDs 0,1,3 the loop stops
            // at 2, and the new entry is inserted at index 2, so the order is kept. For IDs 0..4
            // it reaches 5 and appends.
            int numberId = 0;
            while (numberId < contactsList.size() && contactsList.get(numberId)
                    .getNumberID() == numberId)
            {
                numberId++;
            }
            phoneBookModel.setNumberID(numberId);
            // Saved before it is inserted into the list and before the broadcast, so the stored
            // record already exists when the broadcast is sent.
            phoneBookModel.save();

            contactsList.add(numberId, phoneBookModel);
            adapter.notifyDataSetChanged();
            isEdit = true;

            alertDialog.dismiss();
            // Cleared so that a later picker result cannot write into the closed dialog.
            etName = null;
            etPhone = null;

            syncContact(phoneBookModel.getName(), phoneBookModel.getPhoneNumber(), phoneBookModel.getNumberID());
        });

        view.findViewById(R.id.tv_negative)
                .setOnClickListener(v -> {
                    alertDialog.dismiss();
                    etName = null;
                    etPhone = null;
                });
    }

    /**
     * 打开联系人列表
     */
    private void intentToContact()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The phone_v2 type makes the picker return a single phone-number row, which matches the
        // projection used in onActivityResult.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CONTACTS);
    }

    /**
     * 读取联系人
     */
    private void readContacts()
    {
        // The ordering clause is required, because both the free-ID search and the insert position
        // assume ascending numberID.
        contactsList = DataBase.query(PhoneBookModel.class, "order by numberID");

        adapter.notifyDataSetChanged();
    }

    private void deleteContact(int index)
    {
        Intent intent = new Intent("com.profit.delete_contact");
        intent.putExtra("contact_index", index);

        sendBroadcast(intent);
    }

    /**
     * 检查是否存在重复
     *
     * @return 是否重复
     */
    private boolean checkRepetition(final String phoneNumber)
    {
        // A linear scan with an exact equals on the stored number. Null never reaches it from the
        // dialog, because EditText text is never null.
        for (int i = 0; i < contactsList.size(); i++)
        {
            if (contactsList.get(i)
                    .getPhoneNumber()
                    .equals(phoneNumber))
            {
                return true;
            }
        }
        return false;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
