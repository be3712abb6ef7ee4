/*
 * Stores call-show data in the SQLite database kuyin.db: show details (MvDetail) in phone_show,
 * the user's contacts with their chosen show and an on/off flag in kuyin_contacts, per-number
 * settings for strangers in stranger_table, and one row of switches in switch_table. One helper is
 * shared through getInstance. Each data method opens the writable database into mDataBase on first
 * use and reuses it after that. Contact and stranger rows point to a show only through the
 * _show_id text, so getKuyinContactInfo loads the full show with a second lookup through
 * getPhoneShow. syncContactDB makes kuyin_contacts match a contact list from the server, and the
 * switch methods store each flag inverted, with 0 meaning on.
 */
package com.iflytek.kuyin.bizmvbase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.corebusiness.contacts.MvDetailContactItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.service.entity.ContactProtobuf;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens kuyin.db at schema version 1; the create strings below are run by onCreate only when the
 * file does not exist yet.
 */
public class PhoneShowDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "PhoneShowDBHelper";
    /**
     * Shared helper built lazily by getInstance; it holds the application context, so no Activity
     * passed in is kept alive by it.
     */
    private static PhoneShowDBHelper instance ;


    /*phone_show 表一些字段*/
    private final String CREATE_PHONE_SHOW_TABLE = "create table if not exists phone_show" +
            "(" +
            "_index integer primary key autoincrement," +
            "_id text unique," +
            "_title text ," +
            "_simg text," +
            "_firec text," +
            "_srctype integer," +
            "_picurls text," +
            "_tagicon text," +
            "_flwct text," +
            "_videourl text," +
            "_isstore integer," +
            "_commentcnt text," +
            "_createtime text," +
            "_audiourl text)";

    /* kuyin_contacts 表一些字段*/
    private final String CREATE_CONTACTS_TABLE = "create table if not exists kuyin_contacts" +
            "(" +
            "_index integer primary key autoincrement," +
            "_userid text ," +
            "_title text ," +
            "_phone_numbers text unique," +
            "_rev_mv integer," +
            "_show_id text," +
            "FOREIGN KEY (_show_id) REFERENCES phone_show (_id)" +
            ")";

    /*stranger_table 表一些字段*/
    private final String CREATE_STRANGER_TABLE = "create table if not exists stranger_table" +
            "(" +
            "_index integer primary key autoincrement," +
            "_phone_numbers text unique," +
            "_rev_mv integer," +
            "_show_id text," +
            "FOREIGN KEY (_show_id) REFERENCES phone_show (_id)" +
            ")";

    /**
     * Only the row with _id 1024 is ever read or written by the switch methods below, so the table
     * holds one settings row; callers choose which flag column to read or write by passing its
     * name.
     */
    private final String CREATE_SWITCH_TABLE = "create table if not exists switch_table" +
            "(" +
            "_id integer primary key autoincrement,"+
            "_other_net_show integer," +
            "_my_local_show integer,"+
            "_my_net_show integer,"+
            "_local_show_id text," +
            "_extra_1 integer,"+
            "_extra_2 integer,"+
            "_extra_3 integer,"+
            "_extra_4 integer"+
            ")";

    /**
     * Shared open database handle for every method in this helper. It is assigned by whichever
     * method runs first and is never closed or reset here.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the helper exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static PhoneShowDBHelper getInstance(Context context){

        if(instance == null ){
            synchronized (PhoneShowDBHelper.class) {
                if(instance == null ){
                    // The version 1 passed here is what SQLiteOpenHelper compares with the stored
                    // version to choose between onCreate, onUpgrade or neither.
                    instance = new PhoneShowDBHelper(context.getApplicationContext(), "kuyin.db", null ,1 );
                }
            }
        }
        return instance;
    }

    private PhoneShowDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs once, when the file is first created; "if not exists" makes each statement a no-op if
     * its table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PHONE_SHOW_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_STRANGER_TABLE);
        db.execSQL(CREATE_SWITCH_TABLE);
    }

    /**
     * Body is empty, so a raised version number would leave the existing tables and their columns
     * exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true only when a new row was written. A null item and an id that is already stored
     * both return false, and an existing row is never overwritten.
     */
    public boolean savePhoneShow(MvDetail showItem){
        boolean result = false;
        if(showItem != null){
            // getPhoneShow returns null for an empty id as well as for a missing one, so an item
            // with an empty id still goes on to the insert path.
            MvDetail item = getPhoneShow(showItem.id);
            if(item == null){
                if(mDataBase == null){
                    mDataBase = getWritableDatabase();
                }

                ContentValues values = new ContentValues();
                values.put("_id",showItem.id);
                values.put("_title", showItem.name);
                values.put("_simg",showItem.simg);
                values.put("_firec", showItem.firec);
                values.put("_srctype", showItem.srcType);
                // When picUrls is null, _picurls is left out and stays NULL; getPhoneShow passes
                // the stored text back through reconvertPicUrlList to rebuild the list.
                if( showItem.picUrls != null ){
                    values.put("_picurls", showItem.convertPicUrlList());
                }
                values.put("_flwct", showItem.flwct);
                values.put("_videourl", showItem.url);
                values.put("_isstore", showItem.isstore ? 1 : 0 );
                values.put("_commentcnt", showItem.commentcnt);
                values.put("_createtime", showItem.createtime);
                values.put("_audiourl", showItem.audiourl);
                // insert returns -1 when it fails, for example on a clash with the unique _id
                // column; that result is what sends control to the update below.
                long row = mDataBase.insert("phone_show", "插入来电秀表失败", values);
                Logger.log().e(TAG ,"插入show表: inserted row count：" + row );
                // Fallback to an update keyed on _id, so a row that appears between the lookup
                // above and this insert is refreshed instead of lost.
                if( row <= 0 ){
                    row = mDataBase.update( "phone_show" , values, "_id = ? " , new String[]{showItem.id} );
                    Logger.log().e(TAG ,"更新show表: update row count: " + row );
                }
                if(row > 0 ){
                    result = true;
                }
            }else{
                Logger.log().e( TAG , "该数据已经保存了 id: "+showItem.id );
            }
        }
        return result;
    }

    /**
     * Returns null for an empty id or when no row matches. Otherwise it rebuilds an MvDetail from
     * one row, mirroring the columns that savePhoneShow writes.
     */
    public MvDetail getPhoneShow( String id ){
        MvDetail showItem = null;
        if( !TextUtils.isEmpty(id)){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }
            Cursor cursor = mDataBase.query("phone_show", null, "_id = ? ", new String[]{id}, null, null, null, null);
            if( cursor != null && cursor.moveToFirst()){
                showItem = new MvDetail();
                showItem.id = cursor.getString( cursor.getColumnIndex("_id"));
                showItem.name = cursor.getString( cursor.getColumnIndex("_title"));
                showItem.simg = cursor.getString( cursor.getColumnIndex("_simg"));
                // _firec, _flwct and _commentcnt are declared text but read with getLong, which
                // relies on SQLite turning stored numeric text back into a number.
                showItem.firec = cursor.getLong( cursor.getColumnIndex("_firec"));
                showItem.srcType = cursor.getInt( cursor.getColumnIndex("_srctype"));
                showItem.picUrls = showItem.reconvertPicUrlList( cursor.getString( cursor.getColumnIndex("_picurls")) );
                showItem.flwct = cursor.getLong( cursor.getColumnIndex("_flwct"));
                showItem.url = cursor.getString( cursor.getColumnIndex("_videourl"));
                // _isstore holds 1 or 0 as written by savePhoneShow; any value other than 1 reads
                // as false.
                showItem.isstore = cursor.getInt( cursor.getColumnIndex("_isstore")) == 1;
                showItem.commentcnt = cursor.getLong( cursor.getColumnIndex("_commentcnt"));
                showItem.createtime = cursor.getString( cursor.getColumnIndex("_createtime"));
                showItem.audiourl = cursor.getString( cursor.getColumnIndex("_audiourl"));
                cursor.close();
            }else if( cursor != null ){
                cursor.close();
            }
        }
        return showItem;
    }

    /**
     * Returns true when at least one row was removed. There is no empty check, and kuyin_contacts
     * or stranger_table rows that still name this id are not touched.
     */
    public boolean deletePhoneShow( String id ){
        boolean isSuccess = false;

        if( mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        int row = mDataBase.delete("phone_show", "_id = ? " , new String[]{id} );
        if( row > 0 ){
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * Matches the contact by phone number and returns false when no row has it, because nothing is
     * inserted here. _userid is always written, but _show_id and _rev_mv change only when showId
     * is non-empty; with an empty showId only the user id is updated.
     */
    public boolean updateMvContactShow(MvContact mvContact, String showId){
        boolean isSuccess = false;

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        ContentValues showIdValues = new ContentValues();
        showIdValues.put("_userid", mvContact.usid);

        if( !TextUtils.isEmpty( showId )){
            showIdValues.put("_show_id",showId);
            showIdValues.put("_rev_mv", mvContact.revMv? 1 : 0);
        }


        int row = mDataBase.update("kuyin_contacts", showIdValues, "_phone_numbers = ? ", new String[]{mvContact.phoneNumber});
        if( row > 0 ){
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Changes only the _rev_mv flag of the contact with this number, writing 1 or 0. The result is
     * false when the number is not in kuyin_contacts.
     */
    public boolean updateMvContactToggle(String phoneNumber, boolean revMv){
        boolean isSuccess = false;

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        ContentValues showIdValues = new ContentValues();

        showIdValues.put("_rev_mv", revMv? 1 : 0);

        int row = mDataBase.update("kuyin_contacts", showIdValues, "_phone_numbers = ? ", new String[]{phoneNumber});
        if( row > 0 ){
            isSuccess = true;
        }
        return isSuccess;
    }


    //查询联系人
    public MvContact getContact(String phoneNumber){
        // Null for an empty number or no match. Only the id of contact.mvDetail is filled here;
        // getKuyinContactInfo is the path that loads the full show through getPhoneShow.
        MvContact contact = null;
        if( !TextUtils.isEmpty(phoneNumber)){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }
            Cursor cursor = mDataBase.query("kuyin_contacts", null, "_phone_numbers = ?", new String[]{phoneNumber}, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                contact = new MvContact();
                contact.usid = cursor.getString( cursor.getColumnIndex("_userid"));
                contact.name = cursor.getString( cursor.getColumnIndex("_title"));
                contact.phoneNumber = cursor.getString( cursor.getColumnIndex("_phone_numbers"));
                contact.revMv = cursor.getInt( cursor.getColumnIndex("_rev_mv")) == 1 ;
                contact.mvDetail.id = cursor.getString( cursor.getColumnIndex("_show_id"));
                cursor.close();
            }else if( cursor != null ){
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Returns every kuyin_contacts row as an MvContact in the order of the query, or null rather
     * than an empty list when the table has no rows.
     */
    public List<MvContact> getContactList(){
        List<MvContact> showItemList = null;
        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }
        Cursor cursor =  mDataBase.query("kuyin_contacts", null, null, null, null, null, null, null);

        if(cursor != null && cursor.moveToFirst() ){
            showItemList = new ArrayList<>( cursor.getCount() );
            int index = -1;
            int index1 = -1;
            int index2 = -1;
            int index3 = -1;
            int index4 = -1;
            do{
                MvContact showItem = new MvContact();

                // Each column index starts at -1 and is looked up on the first row only, then
                // reused for every later row of the same cursor.
                if( index < 0 ){
                    index = cursor.getColumnIndex("_userid");
                }

                if( index1 < 0 ){
                    index1 = cursor.getColumnIndex("_title");
                }

                if( index2 < 0 ){
                    index2 = cursor.getColumnIndex("_phone_numbers");
                }

                if( index3 < 0 ){
                    index3 = cursor.getColumnIndex("_rev_mv");
                }

                if( index4 < 0 ){
                    index4 = cursor.getColumnIndex("_show_id");
                }



                showItem.usid = cursor.getString( index );
                showItem.name = cursor.getString( index1 );
                showItem.phoneNumber = cursor.getString( index2);
                showItem.revMv = cursor.getInt( index3) == 1 ;
                showItem.mvDetail.id = cursor.getString( index4);

                showItemList.add( showItem );

            }while (cursor.moveToNext() );
            cursor.close();
        }else if( cursor != null ){
            cursor.close();
        }


        return showItemList;
    }

    //通过联系人phoneNumber查询联系人来电秀id,

    public String getContactShowId( String phoneNumber ){
        // Gives a show id only when the contact's _rev_mv is 1. For example, a row with _rev_mv 0
        // and a stored _show_id still yields null, just as a missing contact or an empty number
        // does.
        String showId = null;
        if( !TextUtils.isEmpty(phoneNumber)  ){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }
            Cursor cursor = mDataBase.query("kuyin_contacts", null
                    , "_phone_numbers = ? "
                    , new String[]{phoneNumber}, null, null, null, null);
            if( cursor != null && cursor.moveToFirst() ){
                int revMv = cursor.getInt( cursor.getColumnIndex("_rev_mv") );
                //判断联系人是否开启带 mv来电
                if( revMv == 1 ){
                    showId = cursor.getString( cursor.getColumnIndex("_show_id") );
                    cursor.close();
                }else{
                    Logger.log().e( TAG , "查询联系人去电秀: 联系人去电秀已关闭 phoneNumber："+phoneNumber );
                    cursor.close();
                }
            }else if( cursor != null ){
                cursor.close();
            }
        }
        return showId;
    }

    /**
     * Inserts without any update fallback: _phone_numbers is unique, so a second insert for the
     * same number returns -1 and this method returns false.
     */
    public boolean insertMvContact( MvContact mvItem ){
        boolean isSuccess = false;

        if( mvItem != null ){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }

            ContentValues values = new ContentValues();
            values.put("_userid", mvItem.usid);
            values.put("_title", mvItem.name);
            values.put("_phone_numbers", mvItem.phoneNumber);
            values.put("_rev_mv", mvItem.revMv ? 1 : 0);
            // A contact without mvDetail gets a NULL _show_id, which getContactShowIdList's "is
            // not null" filter then skips.
            if( mvItem.mvDetail != null ){
                values.put("_show_id", mvItem.mvDetail.id);
            }
            long row = mDataBase.insert("kuyin_contacts", null, values);
            if( row > 0 ){
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * stranger_table has no user id or name columns, so the returned contact carries only the
     * number, the flag and the show id.
     */
    public MvContact getStrangerContact( String phoneNumber ){
        MvContact mvContact = null;
        if( !TextUtils.isEmpty(phoneNumber)  ){

            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }

            Cursor cursor = mDataBase.query("stranger_table",null,"_phone_numbers = ?",new String[]{phoneNumber},null,null,null);
            if( cursor != null && cursor.moveToFirst() ){
                mvContact = new MvContact();
                mvContact.phoneNumber = cursor.getString( cursor.getColumnIndex("_phone_numbers"));
                mvContact.revMv = cursor.getInt( cursor.getColumnIndex("_rev_mv")) == 1 ;
                mvContact.mvDetail.id = cursor.getString( cursor.getColumnIndex("_show_id"));
                cursor.close();
            }else if( cursor != null ){
                cursor.close();
            }
        }
        return mvContact;
    }


    /**
     * As with insertMvContact, a number that already has a stranger row breaks the unique
     * constraint, so false comes back; updateStrangerContactShow is the path for changing an
     * existing row.
     */
    public boolean insertStrangerContact( MvContact mvItem ){
        boolean isSuccess = false;

        if( mvItem != null ){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }

            ContentValues values = new ContentValues();
            values.put("_rev_mv", mvItem.revMv ? 1 : 0);
            values.put("_phone_numbers", mvItem.phoneNumber);
            if( mvItem.mvDetail != null ){
                values.put("_show_id", mvItem.mvDetail.id);
            }
            long row = mDataBase.insert("stranger_table", "插入陌生人表失败", values);
            if( row > 0 ){
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    /**
     * Rewrites _rev_mv and _show_id of the row with this number; _phone_numbers is set to the same
     * value it is matched on. Returns false when no stranger row has the number, and no row is
     * inserted.
     */
    public boolean updateStrangerContactShow( MvContact mvItem ){
        boolean isSuccess = false;

        if( mvItem != null ){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }

            ContentValues values = new ContentValues();
            values.put("_rev_mv", mvItem.revMv ? 1 : 0);
            values.put("_phone_numbers", mvItem.phoneNumber);
            if( mvItem.mvDetail != null ){
                values.put("_show_id", mvItem.mvDetail.id);
            }
            long row = mDataBase.update("stranger_table", values,"_phone_numbers = ? ", new String[]{mvItem.phoneNumber});
            if( row > 0 ){
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Removes the stranger row for the item's number and returns true only if one existed.
     */
    public boolean deleteStrangerContact( MvContact mvItem ){
        boolean result = false;
        if( mvItem != null ){
            if(mDataBase == null ){
                mDataBase = getWritableDatabase();
            }
            long row = mDataBase.delete("stranger_table", "_phone_numbers = ? ", new String[]{mvItem.phoneNumber} );
            if( row > 0 ){
                result = true;
            }
        }
        return result;
    }

    /**
     * Fills the given item in place; if no contact row has the number, the item is left unchanged.
     * It holds the same class lock as syncContactDB, so it cannot read while a sync is half done.
     */
    public void getKuyinContactInfo(MvDetailContactItem mvDetailContactItem) {
        // 查库
        synchronized (PhoneShowDBHelper.class) {
            if (mDataBase == null) {
                mDataBase = getWritableDatabase();
            }
            String selection = "_phone_numbers = ? ";
            String[] selectionArgs =  new String[]{mvDetailContactItem.mPhoneNumber};
            Cursor cursor = mDataBase.query("kuyin_contacts", new String[]{"_userid","_rev_mv","_show_id"}, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mvDetailContactItem.usid = cursor.getString(cursor.getColumnIndex("_userid"));
                    mvDetailContactItem.revMv = cursor.getInt(cursor.getColumnIndex("_rev_mv")) == 1;
                    // A NULL _show_id gives getPhoneShow an empty id, so mMvDetail becomes null.
                    // The same happens when the id names a show that is not in phone_show.
                    mvDetailContactItem.mMvDetail = getPhoneShow(cursor.getString(cursor.getColumnIndex("_show_id")));
                }
                cursor.close();
            }
        }
    }


    /**
     * Makes kuyin_contacts match contactList. For example, table {A,B,C} and list {B,D}: B's name
     * is updated, D is inserted, and A and C are deleted. An empty or null list returns at once
     * and leaves the table as it is; it does not clear it.
     */
    public void syncContactDB(List<ContactProtobuf.Contact> contactList) {
        synchronized (PhoneShowDBHelper.class) {
            if (ListUtils.isEmpty(contactList)) {
                return;
            }
            if (mDataBase == null) {
                mDataBase = getWritableDatabase();
            }
            // The read of existing numbers and all writes share one transaction, so they commit
            // together when endTransaction follows setTransactionSuccessful.
            mDataBase.beginTransaction();
            Map<String, String> existPhoneMap = new HashMap<>();
            //如果存在数据，先读取到 map 中
            Cursor cursor = mDataBase.query("kuyin_contacts", new String[]{"_phone_numbers"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_phone_numbers");
                do {
                    String phoneNumber = cursor.getString(index);
                    existPhoneMap.put(phoneNumber, phoneNumber);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

            for (ContactProtobuf.Contact contact : contactList) {
                // Only _title and _phone_numbers are written. Existing rows keep their _userid,
                // _rev_mv and _show_id, and new rows start with those columns NULL.
                ContentValues values = new ContentValues();
                values.put("_title", contact.getName());
                values.put("_phone_numbers", contact.getPhone());
                if (existPhoneMap.containsKey(contact.getPhone())) {
                    mDataBase.update("kuyin_contacts", values, "_phone_numbers = ? ", new String[]{contact.getPhone()});
                } else {
                    mDataBase.insert("kuyin_contacts", null, values);
                }
                // Removing each processed number is what leaves only the numbers missing from the
                // list in the map. A number repeated in the list is not found the second time, so
                // it goes to insert, which fails on the unique column and returns -1 without
                // throwing.
                existPhoneMap.remove(contact.getPhone());
            }

            if (!existPhoneMap.isEmpty()) {
                List<String> needDeletePhoneList = new ArrayList<>(existPhoneMap.values());
                // 号码作为绑定参数传入，避免拼接进 SQL
                List<String> deleteArgs = new ArrayList<>();
                // Builds one "?" placeholder per leftover number, joined by commas, for example
                // "?,?" for two numbers. Null numbers are skipped, so rows with a NULL
                // _phone_numbers are never deleted here.
                StringBuilder stringBuilder = new StringBuilder();
                for (String phone : needDeletePhoneList) {
                    if (phone == null) {
                        continue;
                    }
                    stringBuilder.append("?");
                    stringBuilder.append(",");
                    deleteArgs.add(phone);
                }
                String deletePhoneStr = stringBuilder.toString();
                // Trims the single trailing comma left by the loop; when every leftover number was
                // null the string is empty and the delete below is skipped.
                if (deletePhoneStr.endsWith(",")) {
                    deletePhoneStr = deletePhoneStr.substring(0, deletePhoneStr.length() - 1);
                }
                if (!deleteArgs.isEmpty()) {
                    mDataBase.delete("kuyin_contacts", "_phone_numbers in (" + deletePhoneStr + ")", deleteArgs.toArray(new String[0]));
                }
            }
            mDataBase.setTransactionSuccessful();
            mDataBase.endTransaction();
        }
    }

    /**
     * Uses the distinct flag of query, so each show id chosen by several contacts appears once.
     * Returns null rather than an empty list when no contact has a show id.
     */
    public List<String> getContactShowIdList() {
        List<String> result = null;
        if (mDataBase == null) {
            mDataBase = getWritableDatabase();
        }
        //（select distinct 字段1 from 表1）
        Cursor cursor = mDataBase.query(true, "kuyin_contacts", new String[]{"_show_id"},
                "_show_id" + " is not null", null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = new ArrayList<>( cursor.getCount() );
            int index = cursor.getColumnIndex("_show_id");
            do {
                result.add( cursor.getString( index ) );
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Deletes every contact row, then resets the AUTOINCREMENT counter in sqlite_sequence so the
     * next _index starts again from 1.
     */
    public void deleteContactTable(){
        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }
        int  i =  mDataBase.delete("kuyin_contacts",null,null);
        Logger.log().e(TAG,"删除联系人: "+i);
        try {
            // 执行sql 自动增长id号清0 恢复默认
            mDataBase.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'kuyin_contacts'");
        } catch (SQLException e) {
            // The reset can fail, for example when sqlite_sequence does not exist yet because no
            // AUTOINCREMENT table has had a row inserted. The failure is only logged, and the rows
            // are already deleted by then.
            Logger.log().e(TAG, "重置联系人表自增长id失败: ");
        }
    }


    /**
     * Same clear-and-reset sequence as deleteContactTable, applied to stranger_table and its
     * AUTOINCREMENT counter.
     */
    public void deleteStrangerTable(){
        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }
        int  i =  mDataBase.delete("stranger_table",null,null);
        Logger.log().e(TAG,"删除陌生人: "+i);
        try {
            // 执行sql 自动增长id号清0 恢复默认
            mDataBase.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'stranger_table'");
        } catch (SQLException e) {
            Logger.log().e(TAG, "重置陌生人表自增长id失败: ");
        }
    }


    /**************************************************************************/

    /****
     *
     * 查询自己选择的来电秀id
     *
     */
    public String getLocalShowId(){
        // Reads _local_show_id from the settings row; it returns null when that row has not been
        // created yet or when the column is NULL.
        String showId = null;

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        Cursor cursor = mDataBase.query("switch_table",new String[]{"_local_show_id"},"_id=?",new String[]{"1024"},null,null,null);
        if(cursor != null && cursor.moveToFirst()){
            showId = cursor.getString(0);
            cursor.close();
        }else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showId;
    }


    /****
     *
     * 保存自己选择的来电秀
     *
     */

    public boolean updateLocalShowId(String showId){
        // Update first, then insert: if no row with _id 1024 exists yet, one is created holding
        // only this column, and its other columns stay NULL.
        boolean isSuccess = false;

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        ContentValues values = new ContentValues();
        values.put("_local_show_id",showId);
        long i = mDataBase.update("switch_table", values, "_id = ?", new String[]{"1024"});
        if(i > 0){
            isSuccess = true;
        }else{
            values.put("_id", "1024");
            long r = mDataBase.insert("switch_table",null,values);
            if(r > 0){
                isSuccess = true;
            }
        }
        return isSuccess;
    }



    /****
     *
     * 每个开关状态  ids  _xxx
     *
     */

    public  boolean[] getShowSwitchs( String[] columns , boolean[] isSwitchs ){

        // One result per requested column, filled in the same order because the projection is
        // exactly columns. A stored 0 means on, so stored values {0,1} for two columns give
        // {true,false}.
        boolean[] annyis = new boolean[columns.length];

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        Cursor cursor = mDataBase.query("switch_table",columns,"_id=?",new String[]{"1024"}, null, null,null);
        //查不到时不改变值,直接返回形参 isSwitchs
        if(cursor != null && cursor.moveToFirst()){

            for (int i = 0; i < columns.length; i++) {

                annyis[i] = cursor.getInt(i) == 0;
            }
            // When the row exists, a new array is returned; otherwise the caller's own isSwitchs
            // array comes back unchanged as the default.
            isSwitchs = annyis;
        }

        if ( cursor != null ){
            cursor.close();
        }


        return isSwitchs;
    }

    /**
     * Single-column form of getShowSwitchs: a stored 0 reads as true, and if the row is missing
     * the caller's isSwitch is returned as the default.
     */
    public boolean getNetShowSwitch( String column , boolean isSwitch ){
        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        Cursor cursor = mDataBase.query("switch_table",new String[]{column},"_id=?",new String[]{"1024"}, null, null,null);
        //查不到时不改变值,直接返回形参 isSwitch
        if(cursor != null && cursor.moveToFirst()){
            isSwitch = cursor.getInt(0) == 0;
        }

        if ( cursor != null ){
            cursor.close();
        }


        return isSwitch;

    }


    /**
     * Writes 0 for on and 1 for off, the inverse that both readers expect. If the row is missing,
     * it is inserted with _id 1024 and only this column set, so the other flags stay NULL until
     * they are written.
     */
    public boolean updateNetShowSwitch( String column , boolean isSwitch ){
        boolean isFlag = false;

        if(mDataBase == null ){
            mDataBase = getWritableDatabase();
        }

        ContentValues values = new ContentValues();
        values.put(column,isSwitch? 0 : 1);
        long i = mDataBase.update("switch_table", values, "_id = ?", new String[]{"1024"});

        if(i > 0){
            isFlag = true;
        }else{
            values.put("_id", "1024");
            long r = mDataBase.insert("switch_table",null,values);
            if(r > 0){
                isFlag = true;
            }
        }
        return isFlag;

    }

}
