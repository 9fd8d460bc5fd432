/*
 * Holds one weekly report row per driver: names and status, the debt, the expected weekly payment,
 * saving and accident amounts, the amount paid each day, weekly totals, per-day flags, and garage
 * and banca markers. It only stores what it is given. The 38-argument constructor fills every
 * field in one fixed order, and the setters can change any field afterwards. No total is
 * recomputed here, so the weekly sums and the daily values agree only as far as their source made
 * them agree.
 */
package com.bravirio.taxiservicios.model.sp.report;

import java.io.Serializable;

/** Weekly payments row per active driver (report exported to Google Drive), filled from a native query. */
public class ReportGoogleDrive implements Serializable {

	/**
	 * The explicit value keeps serialized rows tied to this class across rebuilds.
	 */
	private static final long serialVersionUID = 6935027183712264183L;

	private String driverName;
	/**
	 * estatusDriver is plain text, not an enum, so any status string supplied is kept unchanged.
	 */
	private String estatusDriver;
	private String vehicleName;
	private String customerName;
	/**
	 * Amounts are Float and every numeric field is boxed, so any of them may be null. Unboxing a
	 * null one, such as totalAdeudo in a subtraction, throws NullPointerException.
	 */
	private Float totalAdeudo;
	/**
	 * The expected weekly amounts sit beside the actual totals totalPayWeek, totalPaySavingWeek
	 * and totalAccidentWeek, and the class compares none of them. A gap such as 700 expected
	 * against 600 paid has to be computed by the caller.
	 */
	private Float paymentExpectedWeek;
	private Float savingExpectedWeek;
	private Float accidentExpectedWeek;
	/**
	 * There is one paid amount per weekday, Monday to Sunday, each kept separate from
	 * totalPayWeek.
	 */
	private Float mondayPay;
	private Float tuesdayPay;
	private Float wednesdayPay;
	private Float thursdayPay;
	private Float fridayPay;
	private Float saturdayPay;
	private Float sundayPay;
	/**
	 * This total is stored as given, not summed from mondayPay through sundayPay. With 100 paid on
	 * six days and sundayPay null, it still holds whatever was supplied, not necessarily 600.
	 */
	private Float totalPayWeek;
	private Float totalPaySavingWeek;
	private Float totalAccidentWeek;
	/**
	 * Day flags exist only for Monday through Saturday, so a loop over all seven days finds no
	 * Sunday flag. Unlike the pay, garage and banca groups, each of which has seven entries, there
	 * are six flags. They are Integer, not Boolean, so they keep whatever number is supplied, or
	 * null.
	 */
	private Integer isMonday;
	private Integer isTuesday;
	private Integer isWednesday;
	private Integer isThursday;
	private Integer isFriday;
	private Integer isSaturday;
	/**
	 * There are seven Integer garage markers, one per day including Sunday, independent of the pay
	 * and flag fields.
	 */
	private Integer mondayGarage;
	private Integer tuesdayGarage;
	private Integer wednesdayGarage;
	private Integer thursdayGarage;
	private Integer fridayGarage;
	private Integer saturdayGarage;
	private Integer sundayGarage;
	/**
	 * There are seven Integer banca markers, one per day, stored as given like the garage markers.
	 */
	private Integer mondayBanca;
	private Integer tuesdayBanca;
	private Integer wednesdayBanca;
	private Integer thursdayBanca;
	private Integer fridayBanca;
	private Integer saturdayBanca;
	private Integer sundayBanca;

	/**
	 * Leaves all 38 fields null, for callers that fill the row through setters.
	 */
	public ReportGoogleDrive() {
	}

	/**
	 * Takes the 38 values in declaration order: four identity strings, four expected or debt
	 * amounts, seven daily pays, three weekly totals, six day flags, then seven garage and seven
	 * banca markers. Long runs of parameters with the same type mean a misplaced argument still
	 * compiles.
	 */
	public ReportGoogleDrive(String driverName, String estatusDriver, String vehicleName, String customerName,
			Float totalAdeudo, Float paymentExpectedWeek, Float savingExpectedWeek, Float accidentExpectedWeek,
			Float mondayPay, Float tuesdayPay, Float wednesdayPay, Float thursdayPay, Float fridayPay,
			Float saturdayPay, Float sundayPay, Float totalPayWeek, Float totalPaySavingWeek, Float totalAccidentWeek,
			Integer isMonday, Integer isTuesday, Integer isWednesday, Integer isThursday, Integer isFriday,
			Integer isSaturday, Integer mondayGarage, Integer tuesdayGarage, Integer wednesdayGarage,
			Integer thursdayGarage, Integer fridayGarage, Integer saturdayGarage, Integer sundayGarage,
			Integer mondayBanca, Integer tuesdayBanca, Integer wednesdayBanca, Integer thursdayBanca,
			Integer fridayBanca, Integer saturdayBanca, Integer sundayBanca) {
		this.driverName = driverName;
		this.estatusDriver = estatusDriver;
		this.vehicleName = vehicleName;
		this.customerName = customerName;
		this.totalAdeudo = totalAdeudo;
		this.paymentExpectedWeek = paymentExpectedWeek;
		this.savingExpectedWeek = savingExpectedWeek;
		this.accidentExpectedWeek = accidentExpectedWeek;
		this.mondayPay = mondayPay;
		this.tuesdayPay = tuesdayPay;
		this.wednesdayPay = wednesdayPay;
		this.thursdayPay = thursdayPay;
		this.fridayPay = fridayPay;
		this.saturdayPay = saturdayPay;
		this.sundayPay = sundayPay;
		this.totalPayWeek = totalPayWeek;
		this.totalPaySavingWeek = totalPaySavingWeek;
		this.totalAccidentWeek = totalAccidentWeek;
		// The six flag parameters run straight into the seven garage parameters, all Integer.
		// Shifting any argument by one position moves every later day's value.
		this.isMonday = isMonday;
		this.isTuesday = isTuesday;
		this.isWednesday = isWednesday;
		this.isThursday = isThursday;
		this.isFriday = isFriday;
		this.isSaturday = isSaturday;
		this.mondayGarage = mondayGarage;
		this.tuesdayGarage = tuesdayGarage;
		this.wednesdayGarage = wednesdayGarage;
		this.thursdayGarage = thursdayGarage;
		this.fridayGarage = fridayGarage;
		this.saturdayGarage = saturdayGarage;
		this.sundayGarage = sundayGarage;
		this.mondayBanca = mondayBanca;
		this.tuesdayBanca = tuesdayBanca;
		this.wednesdayBanca = wednesdayBanca;
		this.thursdayBanca = thursdayBanca;
		this.fridayBanca = fridayBanca;
		this.saturdayBanca = saturdayBanca;
		this.sundayBanca = sundayBanca;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getEstatusDriver() {
		return estatusDriver;
	}

	public void setEstatusDriver(String estatusDriver) {
		this.estatusDriver = estatusDriver;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Float getTotalAdeudo() {
		return totalAdeudo;
	}

	public void setTotalAdeudo(Float totalAdeudo) {
		this.totalAdeudo = totalAdeudo;
	}

	public Float getPaymentExpectedWeek() {
		return paymentExpectedWeek;
	}

	public void setPaymentExpectedWeek(Float paymentExpectedWeek) {
		this.paymentExpectedWeek = paymentExpectedWeek;
	}

	public Float getSavingExpectedWeek() {
		return savingExpectedWeek;
	}

	public void setSavingExpectedWeek(Float savingExpectedWeek) {
		this.savingExpectedWeek = savingExpectedWeek;
	}

	public Float getAccidentExpectedWeek() {
		return accidentExpectedWeek;
	}

	public void setAccidentExpectedWeek(Float accidentExpectedWeek) {
		this.accidentExpectedWeek = accidentExpectedWeek;
	}

	public Float getMondayPay() {
		return mondayPay;
	}

	public void setMondayPay(Float mondayPay) {
		this.mondayPay = mondayPay;
	}

	public Float getTuesdayPay() {
		return tuesdayPay;
	}

	public void setTuesdayPay(Float tuesdayPay) {
		this.tuesdayPay = tuesdayPay;
	}

	public Float getWednesdayPay() {
		return wednesdayPay;
	}

	public void setWednesdayPay(Float wednesdayPay) {
		this.wednesdayPay = wednesdayPay;
	}

	public Float getThursdayPay() {
		return thursdayPay;
	}

	public void setThursdayPay(Float thursdayPay) {
		this.thursdayPay = thursdayPay;
	}

	public Float getFridayPay() {
		return fridayPay;
	}

	public void setFridayPay(Float fridayPay) {
		this.fridayPay = fridayPay;
	}

	public Float getSaturdayPay() {
		return saturdayPay;
	}

	public void setSaturdayPay(Float saturdayPay) {
		this.saturdayPay = saturdayPay;
	}

	public Float getSundayPay() {
		return sundayPay;
	}

	public void setSundayPay(Float sundayPay) {
		this.sundayPay = sundayPay;
	}

	public Float getTotalPayWeek() {
		return totalPayWeek;
	}

	public void setTotalPayWeek(Float totalPayWeek) {
		this.totalPayWeek = totalPayWeek;
	}

	public Float getTotalPaySavingWeek() {
		return totalPaySavingWeek;
	}

	public void setTotalPaySavingWeek(Float totalPaySavingWeek) {
		this.totalPaySavingWeek = totalPaySavingWeek;
	}

	public Float getTotalAccidentWeek() {
		return totalAccidentWeek;
	}

	public void setTotalAccidentWeek(Float totalAccidentWeek) {
		this.totalAccidentWeek = totalAccidentWeek;
	}

	/**
	 * Returns the boxed flag, which is null if none was supplied, so getIsMonday() == 1 throws
	 * NullPointerException in that case.
	 */
	public Integer getIsMonday() {
		return isMonday;
	}

	public void setIsMonday(Integer isMonday) {
		this.isMonday = isMonday;
	}

	public Integer getIsTuesday() {
		return isTuesday;
	}

	public void setIsTuesday(Integer isTuesday) {
		this.isTuesday = isTuesday;
	}

	public Integer getIsWednesday() {
		return isWednesday;
	}

	public void setIsWednesday(Integer isWednesday) {
		this.isWednesday = isWednesday;
	}

	public Integer getIsThursday() {
		return isThursday;
	}

	public void setIsThursday(Integer isThursday) {
		this.isThursday = isThursday;
	}

	public Integer getIsFriday() {
		return isFriday;
	}

	public void setIsFriday(Integer isFriday) {
		this.isFriday = isFriday;
	}

	public Integer getIsSaturday() {
		return isSaturday;
	}

	public void setIsSaturday(Integer isSaturday) {
		this.isSaturday = isSaturday;
	}

	public Integer getMondayGarage() {
		return mondayGarage;
	}

	public void setMondayGarage(Integer mondayGarage) {
		this.mondayGarage = mondayGarage;
	}

	public Integer getTuesdayGarage() {
		return tuesdayGarage;
	}

	public void setTuesdayGarage(Integer tuesdayGarage) {
		this.tuesdayGarage = tuesdayGarage;
	}

	public Integer getWednesdayGarage() {
		return wednesdayGarage;
	}

	public void setWednesdayGarage(Integer wednesdayGarage) {
		this.wednesdayGarage = wednesdayGarage;
	}

	public Integer getThursdayGarage() {
		return thursdayGarage;
	}

	public void setThursdayGarage(Integer thursdayGarage) {
		this.thursdayGarage = thursdayGarage;
	}

	public Integer getFridayGarage() {
		return fridayGarage;
	}

	public void setFridayGarage(Integer fridayGarage) {
		this.fridayGarage = fridayGarage;
	}

	public Integer getSaturdayGarage() {
		return saturdayGarage;
	}

	public void setSaturdayGarage(Integer saturdayGarage) {
		this.saturdayGarage = saturdayGarage;
	}

	public Integer getSundayGarage() {
		return sundayGarage;
	}

	public void setSundayGarage(Integer sundayGarage) {
		this.sundayGarage = sundayGarage;
	}

	public Integer getMondayBanca() {
		return mondayBanca;
	}

	public void setMondayBanca(Integer mondayBanca) {
		this.mondayBanca = mondayBanca;
	}

	public Integer getTuesdayBanca() {
		return tuesdayBanca;
	}

	public void setTuesdayBanca(Integer tuesdayBanca) {
		this.tuesdayBanca = tuesdayBanca;
	}

	public Integer getWednesdayBanca() {
		return wednesdayBanca;
	}

	public void setWednesdayBanca(Integer wednesdayBanca) {
		this.wednesdayBanca = wednesdayBanca;
	}

	public Integer getThursdayBanca() {
		return thursdayBanca;
	}

	public void setThursdayBanca(Integer thursdayBanca) {
		this.thursdayBanca = thursdayBanca;
	}

	public Integer getFridayBanca() {
		return fridayBanca;
	}

	public void setFridayBanca(Integer fridayBanca) {
		this.fridayBanca = fridayBanca;
	}

	public Integer getSaturdayBanca() {
		return saturdayBanca;
	}

	public void setSaturdayBanca(Integer saturdayBanca) {
		this.saturdayBanca = saturdayBanca;
	}

	public Integer getSundayBanca() {
		return sundayBanca;
	}

	public void setSundayBanca(Integer sundayBanca) {
		this.sundayBanca = sundayBanca;
	}

	/**
	 * Shows only driverName, vehicleName and totalPayWeek and leaves out the daily values and
	 * markers.
	 */
	@Override
	public String toString() {
		return "ReportGoogleDrive [driverName=" + driverName + ", vehicleName=" + vehicleName + ", totalPayWeek=" + totalPayWeek + "]";
	}
}
