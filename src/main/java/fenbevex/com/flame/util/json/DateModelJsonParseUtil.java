/*
 * Builds a DateModel from a server date object, accepting either nested objects for time and
 * address or flat PHP-style fields. Missing numbers stay null and missing strings become empty, so
 * absence stays visible. The static helper instead assembles a provisional DateModel from a socket
 * match payload, taking its money, payer and content terms from the matched user.
 */
package fenbevex.com.flame.util.json;

import org.json.JSONObject;

import fenbevex.com.flame.model.AddressModel;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.DateTimeModel;
import fenbevex.com.flame.model.SocketResultModel;
import fenbevex.com.flame.util.common.CalendarUtil;

public class DateModelJsonParseUtil extends JSONObjectUtil {
	DateModel dateModel;

	public DateModelJsonParseUtil(JSONObject jsonObject) {
		// Null int and long defaults let missing ids and states stay null rather than -1, and the
		// flat time branch below relies on that.
		super(jsonObject, null, null, "");
		setData();
	}

	public DateModel getDateModel() {
		return (DateModel) dateModel.clone();
	}

	private void setData() {
		dateModel = new DateModel();
		dateModel.dateId = getInt("dateId");
		dateModel.manUid = getLong("manUid");
		dateModel.womanUid = getLong("womanUid");
		dateModel.lastFromUid = getLong("lastFromUid");
		dateModel.toUid = getLong("toUid");
		dateModel.dateState = getInt("dateState");
		dateModel.dateMoney = getInt("dateMoney");
		dateModel.dateWhoPay = getInt("dateWhoPay");
		dateModel.dateContent = getInt("dateContent");
		dateModel.dateChangedFields = getString("dateChangedFields");
		dateModel.received = getPHPBoolean("received");
				
		if(getJSONObject("matchUser") != null ){
			UserJsonParseUtil userParse = new UserJsonParseUtil(getJSONObject("matchUser"));
			dateModel.matchUser = userParse.getUser();
		}
		//正常格式
		JSONObject jsonStart = getJSONObject("dateTime");
		// A dateTime object wins. Only when it is absent or not an object are the flat
		// dateTimeStart and dateTimeEnd longs read; both must be present, otherwise dateTime is
		// left unset.
		if(jsonStart!=null){
			dateModel.dateTime = new DateTimeModelJsonParseUtil(jsonStart).getDateTime() ; 
		}else{
			//php 格式
			Long dateTimeStart = getLong("dateTimeStart");
			Long dateTimeEnd = getLong("dateTimeEnd");
			if(dateTimeStart != null && dateTimeEnd != null){
				dateTimeStart = CalendarUtil.phpTimeToJavaTime(dateTimeStart);
				dateTimeEnd = CalendarUtil.phpTimeToJavaTime(dateTimeEnd);
				dateModel.dateTime = new DateTimeModel(dateTimeStart,dateTimeEnd);
			}
			
		}
		
		JSONObject dateAddressJson = getJSONObject("dateAddress");
		//正常格式
		if(dateAddressJson!=null){
			dateModel.dateAddress = new AddressModelJsonParseUtil(dateAddressJson).getAddressModel() ;
		}else{
			// Flat form: a missing dateAddress or dateCity string becomes the empty string, so
			// this branch always builds an AddressModel.
			String dateAddress = getString("dateAddress");
			String dateCity = getString("dateCity");
			//php 格式
			dateModel.dateAddress = new AddressModel(dateCity,dateAddress,"");
		}
		//获取dateModel的matchUser
		JSONObject matchModelJson = getJSONObject("matchUser");
		if(matchModelJson !=null ){
			UserJsonParseUtil userParse = new UserJsonParseUtil(matchModelJson);
			dateModel.matchUser = userParse.getUser();
		}		
	}

	public static DateModel getDateModelOnMachSuccess(Object... args) {
		SocketResultModel resultModel = new SocketResultModel(args);
		JSONObject data = resultModel.getReturnData();

		DateModel dateModel;
		if (data != null) {
			JSONObject matchUserJson = JSONObjectUtil.getJSONObject(data, "matchUser");
            // A payload without a matchUser object yields a blank DateModel, the same as a null
            // payload.
            if(matchUserJson == null){
                // return a empty model;
                dateModel = new DateModel();
                return dateModel;
            }
			dateModel = new DateModel();
			UserJsonParseUtil  userJsonParseUtil = new UserJsonParseUtil(matchUserJson);
			dateModel.matchUser = userJsonParseUtil.getUser();
			dateModel.dateContent = dateModel.matchUser.getDateContent();
			dateModel.dateMoney = dateModel.matchUser.getDateMoney();
			dateModel.dateWhoPay = dateModel.matchUser.getDateWhoPay();
			
			dateModel.dateAddress = new AddressModel();
			dateModel.dateTime = new DateTimeModel();
			
			// The id is cleared and the state set to 0, and address and time are empty models, so
			// only the user and the three terms carry data.
			dateModel.dateId = null;
			dateModel.dateState = 0;
		} else {
			// null of data
			dateModel = new DateModel();
		}
		return dateModel;
	}
}
