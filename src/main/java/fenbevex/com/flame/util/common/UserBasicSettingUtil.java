/*
 * Builds a fixed catalogue of profile settings, grouped into five UserBasicSettingModel sections
 * that each carry a key, a display label and a list of sub-items. The constructor fills every
 * section through addSubItem, using either an "input_basic" form with a unit label and two numeric
 * arguments or a "select" form whose options arrive as one string separated by '|'. Each section
 * is then stored in data under its key, and getData hands that map to callers.
 */
package fenbevex.com.flame.util.common;

import java.util.LinkedHashMap;

import fenbevex.com.flame.model.UserBasicSettingModel;

public class UserBasicSettingUtil {

    /**
     * LinkedHashMap keeps insertion order, so iterating yields bodyShape, marry, economic, work,
     * other in the order the constructor puts them. getData returns this same map, so any change a
     * caller makes shows up here as well.
     */
    LinkedHashMap<String, UserBasicSettingModel> data = new LinkedHashMap<String, UserBasicSettingModel>();

    public LinkedHashMap<String, UserBasicSettingModel> getData() {
        return data;
    }

    /**
     * Created at declaration, which runs before the constructor body, so addSubItem can be called
     * on it straight away; the other four sections stay null until the constructor assigns them.
     */
    UserBasicSettingModel bodyShape = new UserBasicSettingModel("bodyShape", "体形");

    UserBasicSettingModel marry;
    UserBasicSettingModel economic;
    UserBasicSettingModel work;
    UserBasicSettingModel other;

    public UserBasicSettingUtil() {

        bodyShape.addSubItem("hight", "身高", "input_basic", "厘米", 300, 100);
        bodyShape.addSubItem("weight", "体重", "input_basic", "公斤", 300, 10);
        bodyShape.addSubItem("bust", "胸围", "input_basic", "尺", 10, 1);
        bodyShape.addSubItem("waistline", "腰围", "input_basic", "尺", 10, 1);
        bodyShape.addSubItem("hips", "臀围", "input_basic", "尺", 10, 1);
        bodyShape.addSubItem("shape", "体形", "select", "很瘦|较瘦|苗条|匀称|高挑|丰满|健壮|较胖|胖");

        data.put("bodyShape", bodyShape);

        marry = new UserBasicSettingModel("marry", "婚姻");
        marry.addSubItem("marital", "婚姻状况", "select", "未婚|离异|丧偶");
        marry.addSubItem("children", "子女", "select", "没有|有，和我住|有，有时和我住|有，不和我住");

        data.put("marry", marry);

        economic = new UserBasicSettingModel("economic", "经济");
        economic.addSubItem("salary", "月薪", "input_basic", "元", 100000000, 100);
        economic.addSubItem("house", "住房", "select", "与父母同住|租房|已购房（有贷款）|已购房（无贷款）|住单位房|住亲朋家|需要时购置");
        economic.addSubItem("car", "购车", "select", "暂未购车|已经购车|需要时购买");


        data.put("economic", economic);

        work = new UserBasicSettingModel("work", "工作学习");
        work.addSubItem("degree", "学历", "select", "高中及以下|中专|大专|大学本科|硕士|博士");
        work.addSubItem("occupation", "职业性质", "select", "计算机/互联网|电子电器/通信技术|机械/仪器仪表|销售|客服及技术支持|财务/审计/税务|证劵/金融/投资/银行|保险|生成/营运|质量/安全管理|工程/能源|贸易/采购|物流/仓储/运输|技工|化工/环保|生物/制药/医疗机械|医院/医疗/护理|广告|市场/公关|影视/媒体|写作/出版/印刷|翻译|艺术/设计/创意|建筑/房地产/装饰装修|物业管理|人力资源|高级经营管理|行政/后勤|咨询/顾问|律师/法务/法规|教育/培训|科研|酒店/旅游/餐饮/娱乐|美容健身|商业零售服务|交通运输服务|保安/家政服务|警察/其它|公务员|运动员|农/林/牧/渔|自由职业/兼职|储备干部/培训生/实习生|在校学生|退休|其它");
        work.addSubItem("worktype", "单位性质", "select", "政府机关|事业单位|外企企业|上市公司|国营企业|私营企业|自由公司");

        data.put("work", work);

        other = new UserBasicSettingModel("other", "其他");
        other.addSubItem("nation", "民族", "select", "汉族|蒙古族|回族|藏族|维吾尔族|苗族|彝族|壮族|布依族|朝鲜族|满族|其它民族");
        other.addSubItem("blood", "血型", "select", "A型|B型|AB型|O型|其它");
        other.addSubItem("faith", "宗教信仰", "select", "佛教|道教|基督教|天主教|儒教|犹太教|回教|伊斯兰教|印度教|信神但未定数|无神论");

        data.put("other", other);

    }
}
