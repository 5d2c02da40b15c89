/*
 * Turns the dateTimeStart and dateTimeEnd millisecond longs into Calendar fields of a
 * DateTimeModel. A missing key reads as -1, which leaves that end unset, and getDateTime returns a
 * clone.
 */
package fenbevex.com.flame.util.json;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import fenbevex.com.flame.model.DateTimeModel;

public class DateTimeModelJsonParseUtil extends JSONObjectUtil {
	DateTimeModel dateTime;

	public DateTimeModelJsonParseUtil(JSONObject jsonObject) {
		super(jsonObject);
		setData();
	}

	public DateTimeModel getDateTime() {
		return (DateTimeModel) dateTime.clone();
	}

	private void setData() {

		dateTime = new DateTimeModel();
		
		Long dateStart = getLong("dateTimeStart");
		// -1 is the inherited default, so a real timestamp of -1 is also treated as missing.
		if(dateStart.longValue() != -1L){
			dateTime.start = Calendar.getInstance();
			dateTime.start.setTime(new Date(dateStart));
		}
		Long dateEnd = getLong("dateTimeEnd");
		if(dateEnd.longValue() != -1L){
			dateTime.end = Calendar.getInstance();
			dateTime.end.setTime(new Date(dateEnd));
		}
		
	}
}
