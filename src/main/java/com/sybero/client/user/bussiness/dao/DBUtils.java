/*
 * Moves users, user details, orders and order locations between local tables and the shared DTO
 * classes through the single db handle. Each read runs db.query with a selection string, copies
 * the first row (or every row for lists) into a new object and closes the cursor; a lookup with no
 * matching row returns null, and a list query returns an empty list. Each write fills
 * ContentValues from the object, checks whether a row with the same key exists, and then either
 * updates it or inserts a new one. Reading an order also loads its sender and grabbed master
 * through getUser, which loads the user detail. Writing an order also writes those users, and
 * writing a user with a positive uid writes its detail. Times are stored as epoch-millisecond
 * longs and rebuilt as Timestamp on read.
 */
package com.sybero.client.user.bussiness.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.OrderStatus;
import com.sybero.commons.dto.UserDetail;
import com.sybero.commons.dto.UserInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DBUtils {
	
	/**
	 * Shared handle used by every method; the class is all static and holds no other mutable
	 * state.
	 */
	private static LocalStore db = LocalStore.instance();
	
	/**
	 * The update methods address these columns by index (oColumns[13] is apor_status, oColumns[16]
	 * is apor_grab_type), so inserting a name mid-array would shift which value lands in which
	 * column.
	 */
	private static final String[] oColumns = new String[] {"apor_order_no", "apor_user_uid", "apor_sender_address", "apor_grabed_master_uid", "apor_send_type", "apor_booking_time", 
			"apor_goods_pic", "apor_is_multi", "apor_goods_desc", "apor_prefer_company", "apor_express_number", "apor_waiting_time", "apor_distance", "apor_status", 
			"apor_create_time", "apor_update_time", "apor_grab_type", "apor_receiver_address"};
	
	/**
	 * Index map used by updateUser: 0 uid, 1 phone, 2 password, 3 role, 4 activation token, 5
	 * create time (set only on insert), 6 update time (set only on update), 7 status.
	 */
	private static final String[] uColumns =  new String[] {"apus_uid", "apus_phone_number", "apus_password", "apus_role", "apus_activation_token", 
			"apus_create_time", "apus_update_time", "apus_status"};
	
	/**
	 * Index 0 is apus_uid, the same key as tb_app_user, which is how getUserBy joins a user to its
	 * detail row.
	 */
	private static final String[] udColumns =  new String[] {"apus_uid", "apud_realname", "apud_identity_no", "apud_identity_pic", "apud_photo", 
			"apud_vehicle_type", "apud_nickname", "apud_district", "apud_emplyee_number", "apud_completed_order_count", "apud_praised_count", 
			"apud_belong_company", "apud_create_time", "apud_update_time", "apud_identity_pic_front"};
	
	/**
	 * Index 0 keys the location row by order number; the upsert in updateOrderLocation keeps one
	 * row per order.
	 */
	private static final String[] olColumns =  new String[] {"aolo_order_no", "aolo_longitude", "aolo_latitude", "aolo_update_time"};
	
	/**
	 * The uid is concatenated into the selection; a null uid yields "apus_uid=null", which SQL
	 * equality never matches, so the result is null.
	 */
	public static UserInfo getUser(Integer userUid) {
		String selection = "apus_uid="+userUid;
		return getUserBy(selection);
	}
	
	/**
	 * String.valueOf turns a null phone number into the text null, so a null argument searches for
	 * that literal rather than failing.
	 */
	public static UserInfo getUserByPhoneNumber(String phoneNumber) {
		// quotes are doubled so the phone number stays a single SQL string literal
		String selection = "apus_phone_number= '"+String.valueOf(phoneNumber).replace("'", "''")+"'";
		return getUserBy(selection);
	}
	
	/**
	 * Only the first matching row is read, so duplicates are ignored. Role and status are read as
	 * short and cast to byte, so stored values outside -128..127 wrap around.
	 */
	private static UserInfo getUserBy(String selection) {
		UserInfo user = null;
		Cursor c = db.query("tb_app_user", uColumns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			user = new UserInfo();
			user.setUserUid(c.getInt(c.getColumnIndex("apus_uid")));
			// A uid of 0 skips the detail query, leaving userDetail null.
			if (user.getUserUid() != 0 ) {
				String selectionInner = "apus_uid="+user.getUserUid();
				user.setUserDetail(getUserDetail(selectionInner));
			}
			user.setPhoneNumber(c.getString(c.getColumnIndex("apus_phone_number")));
			user.setPassword(c.getString(c.getColumnIndex("apus_password")));
			user.setRole((byte)c.getShort(c.getColumnIndex("apus_role")));
			user.setActivationToken(c.getString(c.getColumnIndex("apus_activation_token")));
			// Matches the System.currentTimeMillis() value that updateUser writes.
			user.setCreateTime(new Timestamp(c.getLong(c.getColumnIndex("apus_create_time"))));
			user.setUpdateTime(new Timestamp(c.getLong(c.getColumnIndex("apus_update_time"))));
			user.setStatus((byte)c.getShort(c.getColumnIndex("apus_status")));
		}
		c.close();
		return user;
	}
	
	/**
	 * Reads the row the cursor already points at and never moves or closes it; the caller owns
	 * positioning and closing. Each row costs up to four extra queries: two getUser calls, each of
	 * which may load a detail row.
	 */
	private static ExpressOrder getOrderByCursor(Cursor c) {
		ExpressOrder order = new ExpressOrder();
		order.setOrderNo(c.getInt(c.getColumnIndex("apor_order_no")));
		UserInfo sender = DBUtils.getUser(c.getInt(c.getColumnIndex("apor_user_uid")));
		order.setSender(sender);
		order.setSenderAddress(c.getString(c.getColumnIndex("apor_sender_address")));
		// An ungrabbed order typically holds 0 here, and getUser(0) then returns null unless a
		// user row with uid 0 exists.
		UserInfo grabedMaster = DBUtils.getUser(c.getInt(c.getColumnIndex("apor_grabed_master_uid")));
		order.setGrabedMaster(grabedMaster);
		order.setSendType((byte)c.getShort(c.getColumnIndex("apor_send_type")));
		order.setBookingTime(c.getLong(c.getColumnIndex("apor_booking_time")));
		order.setGoodsPic(c.getString(c.getColumnIndex("apor_goods_pic")));
		order.setIsMulti((byte)c.getShort(c.getColumnIndex("apor_is_multi")));
		order.setGoodsDesc(c.getString(c.getColumnIndex("apor_goods_desc")));
		order.setPreferCompany(c.getString(c.getColumnIndex("apor_prefer_company")));
		order.setExpressNumber(c.getString(c.getColumnIndex("apor_express_number")));
		order.setWaitingTime(c.getLong(c.getColumnIndex("apor_waiting_time")));
		order.setDistance(c.getDouble(c.getColumnIndex("apor_distance")));
		order.setStatus((byte)c.getShort(c.getColumnIndex("apor_status")));
		order.setCreateTime(new Timestamp(c.getLong(c.getColumnIndex("apor_create_time"))));
		order.setUpdateTime(new Timestamp(c.getLong(c.getColumnIndex("apor_update_time"))));
		order.setGrabType((byte)c.getShort(c.getColumnIndex("apor_grab_type")));
		order.setReceiverAddress(c.getString(c.getColumnIndex("apor_receiver_address")));
		return order;
	}
	
	/**
	 * Returns null when no order has this number.
	 */
	public static ExpressOrder getOrder(Integer orderNo) {
		ExpressOrder order = null;
		Cursor c = db.query("tb_app_order", oColumns, "apor_order_no="+orderNo, null, null, null, null);
		if (c.moveToFirst()) {
			order = getOrderByCursor(c);
		}
		c.close();
		return order;
	}
	
	/**
	 * The condition is used verbatim as the WHERE clause and results are sorted newest update
	 * first. For example, getOrders("apor_status=1") returns every order with status 1, each with
	 * its users loaded.
	 */
	public static List<ExpressOrder> getOrders(String condition) {
		List<ExpressOrder> orders = new ArrayList<ExpressOrder>();
		Cursor c = db.query("tb_app_order", oColumns, condition, null, null, null, "apor_update_time DESC");
		if (c.moveToFirst()) {
			do {
				ExpressOrder order = getOrderByCursor(c);
		        orders.add(order);
			} while (c.moveToNext());
		}
		c.close();
		return orders;
	}
	
	/**
	 * Orders whose apor_grab_type is 0.
	 */
	public static List<ExpressOrder> getNearOrders() {
		return getOrders("apor_grab_type=0");
	}
	
	/**
	 * Orders whose apor_grab_type is 1.
	 */
	public static List<ExpressOrder> getDestOrders() {
		return getOrders("apor_grab_type=1");
	}

	/**
	 * Returns null when the order has no stored location.
	 */
	public static LocationInfo getOrderLocation(Integer orderNo) {
		LocationInfo locInfo = null;
		Cursor c = db.query("tb_app_order_location", olColumns, "aolo_order_no="+orderNo, null, null, null, null);
		if (c.moveToFirst()) {
			locInfo = new LocationInfo();
			locInfo.setOrderNo(c.getInt(c.getColumnIndex("aolo_order_no")));
			locInfo.setLongitude(c.getDouble(c.getColumnIndex("aolo_longitude")));
			locInfo.setLatitude(c.getDouble(c.getColumnIndex("aolo_latitude")));
			locInfo.setUpdateTime(new Timestamp(c.getLong(c.getColumnIndex("aolo_update_time"))));
		}
		c.close();
		return locInfo;
	}

	/**
	 * Takes a raw selection; getUserBy passes "apus_uid=<uid>". Returns null when nothing matches.
	 */
	public static UserDetail getUserDetail(String selection) {
		UserDetail userDetail = null;
		Cursor c = db.query("tb_app_user_detail", udColumns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			userDetail = new UserDetail();
			userDetail.setUid(c.getInt(c.getColumnIndex("apus_uid")));
			userDetail.setRealname(c.getString(c.getColumnIndex("apud_realname")));
			userDetail.setIdentityNo(c.getString(c.getColumnIndex("apud_identity_no")));
			userDetail.setIdentityPic(c.getString(c.getColumnIndex("apud_identity_pic")));
			userDetail.setPhoto(c.getString(c.getColumnIndex("apud_photo")));
			userDetail.setVehicleType(c.getInt(c.getColumnIndex("apud_vehicle_type")));
			userDetail.setNickname(c.getString(c.getColumnIndex("apud_nickname")));
			userDetail.setDistrict(c.getString(c.getColumnIndex("apud_district")));
			userDetail.setEmplyeeNumber(c.getString(c.getColumnIndex("apud_emplyee_number")));
			userDetail.setCompletedOrderCount(c.getInt(c.getColumnIndex("apud_completed_order_count")));
			userDetail.setPraisedCount(c.getInt(c.getColumnIndex("apud_praised_count")));
			userDetail.setBelongCompany(c.getString(c.getColumnIndex("apud_belong_company")));
			userDetail.setCreateTime(new Timestamp(c.getLong(c.getColumnIndex("apud_create_time"))));
			userDetail.setUpdateTime(new Timestamp(c.getLong(c.getColumnIndex("apud_update_time"))));
			userDetail.setIdentityCardFront(c.getString(c.getColumnIndex("apud_identity_pic_front")));
		}
		c.close();
		return userDetail;
	}
	
	/**
	 * Targets the row by uid. With uid 0 and no such row, the generic overload inserts a row
	 * without a uid column.
	 */
	public static void updateUser(UserInfo user) {
		String whereClause = uColumns[0]+" = "+user.getUserUid();
		updateUser(user, whereClause);
	}
	
	/**
	 * Targets the row by phone number, with quotes doubled as in getUserByPhoneNumber.
	 */
	public static void updateUserByPhoneNumber(UserInfo user) {
		String whereClause = uColumns[1]+" =  '"+String.valueOf(user.getPhoneNumber()).replace("'", "''")+"'";
		updateUser(user, whereClause);
	}
	
	/**
	 * Null string fields are left out, so an update keeps their stored values and an insert leaves
	 * them at the column default. Example: for uid 7 with a phone set and password null, an
	 * existing row keeps its password and gets a new apus_update_time; with no row, a row is
	 * inserted carrying apus_create_time.
	 */
	public static void updateUser(UserInfo user, String whereClause) {
		ContentValues values = new ContentValues();
		// A positive uid is also the trigger for writing the attached detail, which happens before
		// the user row itself.
		if (user.getUserUid() > 0) {
			values.put(uColumns[0], user.getUserUid());
			UserDetail userDetail = user.getUserDetail();
			if (userDetail != null) {
				updateUserDetail(userDetail);
			}
		}
		if (user.getPhoneNumber() != null) {
			values.put(uColumns[1], user.getPhoneNumber());
		}
		if (user.getPassword() != null) {
			values.put(uColumns[2], user.getPassword());
		}
		// Role and status are always written, so a user object with an unset role overwrites the
		// stored role with its default.
		values.put(uColumns[3], user.getRole());
		if (user.getActivationToken() != null) {
			values.put(uColumns[4], user.getActivationToken());
		}
		values.put(uColumns[7], user.getStatus());
		String table = "tb_app_user";
		// Whether to update or insert is decided by whereClause, the same rows the update writes.
		Cursor c = db.query(table, new String[] {uColumns[0]}, whereClause, null, null, null, null);
		boolean existed = c.moveToFirst();
		c.close();
		if (existed) {
			// The update time is set only on update and the create time only on insert, so the
			// creation time survives later updates.
			values.put(uColumns[6], System.currentTimeMillis());
			int ret = db.update(table, values, whereClause, null);
			Log.i("update db ret", "ret is" + ret);
		} else {
			values.put(uColumns[5], System.currentTimeMillis());
			db.insert(table, null, values);
		}
	}
	
	/**
	 * Checks presence by phone only. A null phone checks for the literal text null.
	 */
	public static boolean isUserExisted(String phoneNumber) {
		boolean ret = false;
		String[] columns = {uColumns[1]};
		String selection = columns[0]+" = '" + String.valueOf(phoneNumber).replace("'", "''")+"'";
		Cursor c = db.query("tb_app_user", columns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			ret = true;
		}
		c.close();
		return ret;
	}
	
	/**
	 * A null uuid gives "= null", which matches nothing, so this returns false and
	 * updateUserDetail inserts.
	 */
	public static boolean isUserDetailExisted(Integer uuid) {
		boolean ret = false;
		String[] columns = {udColumns[0]};
		String selection = columns[0]+" = " +uuid;
		Cursor c = db.query("tb_app_user_detail", columns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			ret = true;
		}
		c.close();
		return ret;
	}
	
	/**
	 * Sender and grabbed master are upserted by uid before the order row. Send type, booking time,
	 * is-multi, status and grab type are always written; the other fields only when set.
	 */
	public static void updateOrder(ExpressOrder order) {
		ContentValues values = new ContentValues();
		if (order.getOrderNo() > 0) {
			values.put(oColumns[0], order.getOrderNo());
		}
		if (order.getSender() != null) {
			// The uid is stored even when it is 0, and the user is still passed to updateUser.
			values.put(oColumns[1], order.getSender().getUserUid());
			updateUser(order.getSender());
		}
		if (order.getSenderAddress() != null) {
			values.put(oColumns[2], order.getSenderAddress());
		}
		if (order.getGrabedMaster() != null) {
			values.put(oColumns[3], order.getGrabedMaster().getUserUid());
			updateUser(order.getGrabedMaster());
		}
		values.put(oColumns[4], order.getSendType());
		values.put(oColumns[5], order.getBookingTime());
		if (order.getGoodsPic() != null) {
			values.put(oColumns[6], order.getGoodsPic());
		}
		values.put(oColumns[7], order.getIsMulti());
		if (order.getGoodsDesc() != null) {
			values.put(oColumns[8], order.getGoodsDesc());
		}
		if (order.getPreferCompany() != null) {
			values.put(oColumns[9], order.getPreferCompany());
		}
		if (order.getExpressNumber() != null) {
			values.put(oColumns[10], order.getExpressNumber());
		}
		// Waiting time is written only when positive and distance only when nonzero, so a 0 cannot
		// overwrite a stored value. Example: stored waiting time 120, incoming 0, and the column
		// stays 120.
		if (order.getWaitingTime() > 0 ) {
			values.put(oColumns[11], order.getWaitingTime());
		}
		if (order.getDistance() != 0) {
			values.put(oColumns[12], order.getDistance());
		}
		values.put(oColumns[13], order.getStatus());
		if (order.getCreateTime() != null) {
			values.put(oColumns[14], order.getCreateTime().getTime());
		}
		if (order.getUpdateTime() != null) {
			values.put(oColumns[15], order.getUpdateTime().getTime());
		}
		values.put(oColumns[16], order.getGrabType());
		if (order.getReceiverAddress() != null) {
			values.put(oColumns[17], order.getReceiverAddress());
		}
		String table = "tb_app_order";
		if (isOrderExisted(order.getOrderNo())) {
			int ret = db.update(table, values, oColumns[0]+" = "+order.getOrderNo(), null);
			Log.i("DBUtil Update Order", "ret =" + ret);
		} else {
			// apor_local_create_time is set only on insert and is not in oColumns, so it is never
			// read back. expressOrderList sorts by it, which makes that list follow the time an
			// order first reached the local table.
			values.put("apor_local_create_time", System.currentTimeMillis());
			long insertId = db.insert(table, null, values);
			Log.i("DBUtil Update Order", "insertId =" + insertId);
		}
	}
	
	/**
	 * Longitude and latitude are always written; the timestamp only when present.
	 */
	public static void updateOrderLocation(LocationInfo locInfo) {
		ContentValues values = new ContentValues();
		if (locInfo.getOrderNo() > 0) {
			values.put(olColumns[0], locInfo.getOrderNo());
		}
		values.put(olColumns[1], locInfo.getLongitude());
		values.put(olColumns[2], locInfo.getLatitude());
		if (locInfo.getUpdateTime() != null) {
			values.put(olColumns[3], locInfo.getUpdateTime().getTime());
		}
		String table = "tb_app_order_location";
		// With an order number of 0 or less, no key is put into values, yet the existence check
		// still runs against that number.
		if (isOrderLocationExisted(locInfo.getOrderNo())) {
			db.update(table, values, olColumns[0]+" = "+locInfo.getOrderNo(), null);
		} else {
			db.insert(table, null, values);
		}
	}
	
	/**
	 * Vehicle type and both counters are always written, so unset counts overwrite stored ones
	 * with their defaults.
	 */
	public static void updateUserDetail(UserDetail userDetail) {
		ContentValues values = new ContentValues();
		if (userDetail.getUid() > 0) {
			values.put(udColumns[0], userDetail.getUid());
		}
		if (userDetail.getRealname() != null) {
			values.put(udColumns[1], userDetail.getRealname());
		}
		if (userDetail.getIdentityNo() != null) {
			values.put(udColumns[2], userDetail.getIdentityNo());
		}
		if (userDetail.getIdentityPic() != null) {
			values.put(udColumns[3], userDetail.getIdentityPic());
		}
		if (userDetail.getPhoto() != null) {
			values.put(udColumns[4], userDetail.getPhoto());
		}
		values.put(udColumns[5], userDetail.getVehicleType());
		if (userDetail.getNickname() != null) {
			values.put(udColumns[6], userDetail.getNickname());
		}
		if (userDetail.getDistrict() != null) {
			values.put(udColumns[7], userDetail.getDistrict());
		}
		if (userDetail.getEmplyeeNumber() != null) {
			values.put(udColumns[8], userDetail.getEmplyeeNumber());
		}
		values.put(udColumns[9], userDetail.getCompletedOrderCount());
		values.put(udColumns[10], userDetail.getPraisedCount());
		if (userDetail.getBelongCompany() != null) {
			values.put(udColumns[11], userDetail.getBelongCompany());
		}
		if (userDetail.getCreateTime() != null) {
			values.put(udColumns[12], userDetail.getCreateTime().getTime());
		}
		if (userDetail.getUpdateTime() != null) {
			values.put(udColumns[13], userDetail.getUpdateTime().getTime());
		}
		if (userDetail.getIdentityCardFront() != null) {
			values.put(udColumns[14], userDetail.getIdentityCardFront());
		}
		String table = "tb_app_user_detail";
		// The existence check uses the same uid that keys the update, so a matching row is updated
		// in place.
		if (isUserDetailExisted(userDetail.getUid())) {
			db.update(table, values, udColumns[0]+" = "+userDetail.getUid(), null);
		} else {
			db.insert(table, null, values);
		}
	}
	
	/**
	 * Presence check by order number; a null number never matches.
	 */
	public static boolean isOrderExisted(Integer orderNo) {
		boolean ret = false;
		String[] columns = {oColumns[0]};
		String selection = columns[0]+" = " +orderNo;
		Cursor c = db.query("tb_app_order", columns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			ret = true;
		}
		c.close();
		return ret;
	}
	
	/**
	 * Presence check for the location row of one order.
	 */
	public static boolean isOrderLocationExisted(Integer orderNo) {
		boolean ret = false;
		String[] columns = {olColumns[0]};
		String selection = columns[0]+" = " +orderNo;
		Cursor c = db.query("tb_app_order_location", columns, selection, null, null, null, null);
		if (c.moveToFirst()) {
			ret = true;
		}
		c.close();
		return ret;
	}
	
	/**
	 * Uses a bound argument instead of concatenation. Also removes the order's location row, so a
	 * deleted order leaves no location behind.
	 */
	public static void deleteOrder(Integer orderNo) {
		String tab_name = "tb_app_order";
		db.delete(tab_name, oColumns[0]+"=?", new String[]{""+orderNo});
		deleteOrderLocation(orderNo);
	}
	
	public static void deleteOrderLocation(Integer orderNo) {
		String tab_name = "tb_app_order_location";
		db.delete(tab_name, olColumns[0]+"=?", new String[]{""+orderNo});
	}
	
	/**
	 * Lists only grabbed orders (master uid above 0) with the given status, newest local insert
	 * first. Each row is mapped field by field exactly as in getOrderByCursor, including the user
	 * lookups.
	 */
	public static List<ExpressOrder> expressOrderList(int status) {
		List<ExpressOrder> list = new ArrayList<ExpressOrder>();
		Cursor c = db.query("tb_app_order", oColumns, "apor_grabed_master_uid > 0 and apor_status = "+status, null, null, null, " apor_local_create_time DESC");
		if (c.moveToFirst()) {
			do {
				ExpressOrder order = new ExpressOrder();
				order.setOrderNo(c.getInt(c.getColumnIndex("apor_order_no")));
				UserInfo sender = DBUtils.getUser(c.getInt(c.getColumnIndex("apor_user_uid")));
				order.setSender(sender);
				order.setSenderAddress(c.getString(c.getColumnIndex("apor_sender_address")));
				UserInfo grabedMaster = DBUtils.getUser(c.getInt(c.getColumnIndex("apor_grabed_master_uid")));
				order.setGrabedMaster(grabedMaster);
				order.setSendType((byte)c.getShort(c.getColumnIndex("apor_send_type")));
				order.setBookingTime(c.getLong(c.getColumnIndex("apor_booking_time")));
				order.setGoodsPic(c.getString(c.getColumnIndex("apor_goods_pic")));
				order.setIsMulti((byte)c.getShort(c.getColumnIndex("apor_is_multi")));
				order.setGoodsDesc(c.getString(c.getColumnIndex("apor_goods_desc")));
				order.setPreferCompany(c.getString(c.getColumnIndex("apor_prefer_company")));
				order.setExpressNumber(c.getString(c.getColumnIndex("apor_express_number")));
				order.setWaitingTime(c.getLong(c.getColumnIndex("apor_waiting_time")));
				order.setDistance(c.getDouble(c.getColumnIndex("apor_distance")));
				order.setStatus((byte)c.getShort(c.getColumnIndex("apor_status")));
				order.setCreateTime(new Timestamp(c.getLong(c.getColumnIndex("apor_create_time"))));
				order.setUpdateTime(new Timestamp(c.getLong(c.getColumnIndex("apor_update_time"))));
				order.setGrabType((byte)c.getShort(c.getColumnIndex("apor_grab_type")));
				order.setReceiverAddress(c.getString(c.getColumnIndex("apor_receiver_address")));
		        list.add(order);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}
	
	/**
	 * Counts rows by stepping through the cursor. The filter is the same as expressOrderList, so
	 * for the same status the count equals that list's size.
	 */
	public static int expressOrderListCount(int status){
		int count = 0;
		Cursor c = db.query("tb_app_order", oColumns, "apor_grabed_master_uid > 0 and apor_status = " + status, null, null, null, null);
		if (c.moveToFirst()) {
			do {
		        count ++;
			} while (c.moveToNext());
		}
		c.close();
		return count;
	}

	/**
	 * Returns only orders with status 0 or 1. It reads just the number and status columns and
	 * skips user lookups, so it costs one query. No sort order is given.
	 */
	public static List<OrderStatus> caredOrderStatusList() {
		List<OrderStatus> list = new ArrayList<OrderStatus>();
		String [] columns = {"apor_order_no", "apor_status"};
		Cursor c = db.query("tb_app_order", columns, " ( apor_status = 0 or apor_status = 1 ) ", null, null, null, null);
		if (c.moveToFirst()) {
			do {
				OrderStatus status = new OrderStatus();
				status.setOrderNo(c.getInt(c.getColumnIndex("apor_order_no")));
				status.setStatus((byte)c.getShort(c.getColumnIndex("apor_status")));
				list.add(status);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}
	
}
