package fenbevex.com.flame.model;

/**
 * A user's own date setting as uploaded by NetRequestUtil.uploadDateSetting: money (-1 when not
 * filled in), who pays and the content bits.
 */
public class DateSettingModel {
    public Long uid;
    public Integer dateMoney;
    public Integer dateWhoPay;
    public DateContentModel dateContentModel;

    /**
     * The content bits, 0 when nothing is chosen.
     */
    public int getDateContent() {
        return dateContentModel == null ? 0 : dateContentModel.getMark();
    }
}
