/*
 * Holds the names used by a unit converter. getCategories builds a list of eleven category names
 * on each call, and loadUnits builds a map from each of those names to its ordered unit list.
 * loadUnits must run before getUnits, since only loadUnits creates the map. Callers treat
 * positions in these lists as indexes, so changing the order of entries changes what each index
 * means.
 */
package net.telvinia.play.calculator;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitData {

	/**
	 * Null until loadUnits runs. Its keys are exactly the strings that getCategories returns.
	 */
	HashMap<String, ArrayList<String>> unitsByCategory;

	// 返回所有换算类别
	public ArrayList<String> getCategories() {

		// Built anew on each call and independent of loadUnits, so it can be called before the map
		// exists.
		ArrayList<String> categories = new ArrayList<String>();
		// 共11种类别，依次为：功率，角度，面积，能量，时间，速率，体积，温度，压力，长度，质量
		categories.add("功率");
		categories.add("角度");
		categories.add("面积");
		categories.add("能量");
		categories.add("时间");
		categories.add("速率");
		categories.add("体积");
		categories.add("温度");
		categories.add("压力");
		categories.add("长度");
		// The order here fixes the category index ConversionFragment passes to UnitCalculate:
		// position 0 is the first name added and position 10 the last.
		categories.add("质量");

		return categories;
	}

	// 填充各类别的单位数组
	public void loadUnits() {

		// Replaces any earlier map, so calling loadUnits again rebuilds from scratch instead of
		// adding duplicate entries.
		unitsByCategory = new HashMap<String, ArrayList<String>>();

		// 定义一个功率数组
		ArrayList<String> units = new ArrayList<String>();
		// 此处为功率数组中的元素，依次为：BTU/分钟，马力，千瓦，瓦特，英尺-磅/分钟
		units.add("BTU/分钟");
		units.add("马力");
		units.add("千瓦");
		units.add("瓦特");
		units.add("英尺-磅/分钟");
		// 将功率数组放入以功率命名的集合中
		unitsByCategory.put("功率", units);

		// 定义一个角度数组
		units = new ArrayList<String>();
		// 此处为角度数组中的元素，依次为：弧度，角度，梯度
		units.add("弧度");
		// Each category gets a fresh list before filling. Reusing the previous object would append
		// these names to the list already stored under the power key.
		units.add("角度");
		units.add("梯度");
		// 将角度数组放入以角度命名的集合中
		unitsByCategory.put("角度", units);

		// 定义一个面积数组
		units = new ArrayList<String>();
		// 此处为面积数组中的元素，依次为：公顷，平方公里，平方毫米，平方厘米，平方码，平方米，平方尺，
		// 平方英寸，平方英里，亩
		units.add("公顷");
		units.add("平方公里");
		units.add("平方毫米");
		units.add("平方厘米");
		units.add("平方码");
		units.add("平方米");
		units.add("平方尺");
		units.add("平方英寸");
		units.add("平方英里");
		units.add("亩");

		// 将面积数组放入以面积命名的集合中
		unitsByCategory.put("面积", units);

		// 定义一个能量数组
		units = new ArrayList<String>();
		// 此处为能量数组中的元素，依次为：电子伏特，焦耳，卡路里，千焦耳，千卡路里，
		// 英尺-磅，英制热量单位。
		units.add("电子伏特");
		units.add("焦耳");
		units.add("卡路里");
		units.add("千焦耳");
		units.add("千卡路里");
		units.add("英尺-磅");
		units.add("英制热量单位");
		// 将能量数组放入以能量命名的集合中
		unitsByCategory.put("能量", units);

		// 定义一个时间数组
		units = new ArrayList<String>();
		// 此处为时间数组中的元素，依次为：分钟，毫秒，秒，天，微妙，小时，星期
		units.add("分钟");
		units.add("毫秒");
		units.add("秒");
		units.add("天");
		units.add("微妙");
		units.add("小时");
		units.add("星期");
		// 将时间数组放入以时间命名的集合中
		unitsByCategory.put("时间", units);

		// 定义一个速率数组
		units = new ArrayList<String>();
		// 此处为速率数组中的元素，依次为：节数，马赫（在标准大气压下），每秒厘米数，每秒米数，
		// 每秒英尺数，每小时公里数，每小时英里数
		units.add("节数");
		units.add("马赫（在标准大气压下）");
		units.add("每秒厘米数");
		units.add("每秒米数");
		units.add("每秒英尺数");
		units.add("每小时公里数");
		units.add("每小时英里数");
		// 将速率数组放入以速率命名的集合中
		unitsByCategory.put("速率", units);

		// 定义一个体积数组
		units = new ArrayList<String>();
		// Fourteen entries, with US and imperial variants listed separately, so each variant has
		// its own index.
		units.add("加仑（美制）");
		units.add("加仑（英制）");
		units.add("夸脱（美制）");
		units.add("夸脱（英制）");
		units.add("立方厘米");
		units.add("立方码");
		units.add("立方米");
		units.add("立方英尺");
		units.add("立方英寸");
		units.add("品脱（美制）");
		units.add("品脱（英制）");
		units.add("升");
		units.add("液量盎司（美制）");
		units.add("液量盎司（英制）");

		// 将体积数组放入以体积命名的集合中
		unitsByCategory.put("体积", units);

		// 定义一个温度数组
		units = new ArrayList<String>();
		// 此处为温度数组中的元素，依次为：华氏度，开尔文温标，摄氏度
		units.add("华氏度");
		units.add("开尔文温标");
		units.add("摄氏度");
		// 将温度数组放入以温度命名的集合中
		unitsByCategory.put("温度", units);

		// 定义一个压力数组
		units = new ArrayList<String>();
		// 此处为压力数组中的元素，依次为：磅每平方英寸，大气，毫米汞柱，栏，帕斯卡，千帕斯卡
		units.add("磅每平方英寸");
		units.add("大气");
		units.add("毫米汞柱");
		units.add("栏");
		units.add("帕斯卡");
		units.add("千帕斯卡");
		// 将压力数组放入以压力命名的集合中
		unitsByCategory.put("压力", units);

		// 定义一个长度数组
		units = new ArrayList<String>();
		// 此处为长度数组中的元素，依次为：PICA，埃，杆，公里，海里，毫米，虎口，厘米，
		// 链，令，码，米，纳米，拓，微米，英尺，英寸，英里，掌宽，里(市制)，丈(市制)，
		// 尺(市制)，寸(市制)，分(市制)，厘(市制)，毫(市制)
		units.add("PICA");
		units.add("埃");
		units.add("杆");
		units.add("公里");
		units.add("海里");
		units.add("毫米");
		units.add("虎口");
		units.add("厘米");
		units.add("链");
		units.add("令");
		units.add("码");
		units.add("米");
		units.add("纳米");
		units.add("拓");
		units.add("微米");
		units.add("英尺");
		units.add("英寸");
		units.add("英里");
		units.add("掌宽");
		units.add("里(市制)");
		units.add("丈(市制)");
		units.add("尺(市制)");
		units.add("寸(市制)");
		units.add("分(市制)");
		units.add("厘(市制)");
		units.add("毫(市制)");

		// 将长度数组放入以长度命名的集合中
		unitsByCategory.put("长度", units);

		// 定义一个质量数组
		units = new ArrayList<String>();
		// 此处为质量数组中的元素，依次为：盎司，百克，磅，短吨，吨，分克，毫克，
		// 克，克拉，里克，千克，十克，石，长吨，斤，两，钱，担
		units.add("盎司");
		units.add("百克");
		units.add("磅");
		units.add("短吨");
		units.add("吨");
		units.add("分克");
		units.add("毫克");
		units.add("克");
		units.add("克拉");
		units.add("里克");
		units.add("千克");
		units.add("十克");
		units.add("石");
		units.add("长吨");
		units.add("斤");
		units.add("两");
		units.add("钱");
		units.add("担");
		// 将质量数组放入以质量命名的集合中
		unitsByCategory.put("质量", units);

	}

	// 根据类别名称得到相应的单位列表
	public ArrayList<String> getUnits(String category) {
		// Returns the stored list itself, so a caller that changes it changes what later calls
		// return; ConversionFragment copies it with addAll. A name that is not a key gives null,
		// and calling this before loadUnits throws NullPointerException.
		return unitsByCategory.get(category);
	}

}
