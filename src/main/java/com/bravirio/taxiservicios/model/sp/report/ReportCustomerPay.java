/*
 * Carries one report row as plain values: day counts, expense totals per category, service-order
 * and contract amounts, and a daily payment figure. It has no logic. Every total arrives already
 * computed and is stored as given, so nothing checks that the totals agree with each other. Values
 * enter through the 27-argument constructor in one fixed order or through the setters. diasEnBanca
 * can arrive only through its setter.
 */
package com.bravirio.taxiservicios.model.sp.report;

import java.io.Serializable;

/** Customer (taxi owner) payment report row of one taxi in a date range, filled from a native query. */
public class ReportCustomerPay implements Serializable {

	/**
	 * The explicit value keeps the serialized form tied to this class across rebuilds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3106517524413869245L;

	private String economicNumber;
	private String customerName;
	private String driverName;
	/**
	 * Every numeric field is a boxed wrapper, so a missing value stays null. Unboxing one in
	 * arithmetic throws NullPointerException, for example workedDays * pagoDiario when workedDays
	 * is null.
	 */
	private Integer workedDays;
	private Integer toCollectDays;
	/**
	 * Amounts use Float, which holds about seven significant digits. For example, 123456.78 stored
	 * here has the exact value 123456.78125.
	 */
	private Float totalWorkedToPayDays;
	/**
	 * The five expense totals (electric, torno, soldadura, estetico, grua) are separate fields.
	 * Nothing here adds them into totalServiceOrder or any other total.
	 */
	private Float totalElectricExpense;
	private Float totalTornoExpense;
	private Float totalSoldaduraExpense;
	private Float totalEsteticoExpense;
	private Float totalGruaExpense;
	private Float totalServiceOrder;
	/**
	 * Folios and descriptions are each one String, not a collection.
	 */
	private String serviceOrderFolios;
	private String serviceOrderDesc;
	private String contractService;
	private Float totalContractService;
	private Float totalPaysToDiscount;
	private Float paymentCar;
	/**
	 * This field is Long, unlike the Integer toCollectDays, so the boxed values are not
	 * interchangeable: Integer.valueOf(5).equals(Long.valueOf(5)) is false.
	 */
	private Long totalToCollectDays;
	private Long totalDaysIncludeSundays;
	/**
	 * This value sits beside totalWorkedToPayDays and totalDaysIncludeSundays, and none of the
	 * three is derived from the others here.
	 */
	private Float totalWorkedToPayDaysSunday;
	private Float totalOtrasEntradas;
	private Float totalOtrasSalidas;
	/**
	 * This field is Integer, unlike the Float totalContractService, so it cannot hold a fractional
	 * amount.
	 */
	private Integer totalDiscountContractService;
	private Float totalCarDriver;
	/**
	 * pagoDiario and weekDays are stored as given and no weekly amount is computed from them. For
	 * example, 7 weekDays at 150.0 stays two separate values rather than 1050.0.
	 */
	private Float pagoDiario;
	private Integer weekDays;
	/**
	 * This field is not a constructor parameter, so it stays null after either constructor until
	 * setDiasEnBanca is called.
	 */
	private Float diasEnBanca;

	/**
	 * The no-argument constructor leaves every field null, for callers that fill the row through
	 * setters.
	 */
	public ReportCustomerPay() {
	}

	/**
	 * Assigns the 27 arguments to the fields of the same names in this exact order. Several
	 * neighbouring parameters share a type, such as the five Float expense totals, so swapping two
	 * of them compiles and silently misplaces values.
	 */
	public ReportCustomerPay(String economicNumber, String customerName, String driverName, Integer workedDays,
			Integer toCollectDays, Float totalWorkedToPayDays, Float totalElectricExpense, Float totalTornoExpense,
			Float totalSoldaduraExpense, Float totalEsteticoExpense, Float totalGruaExpense, Float totalServiceOrder,
			String serviceOrderFolios, String serviceOrderDesc, String contractService, Float totalContractService,
			Float totalPaysToDiscount, Float paymentCar, Long totalToCollectDays, Long totalDaysIncludeSundays,
			Float totalWorkedToPayDaysSunday, Float totalOtrasEntradas, Float totalOtrasSalidas,
			Integer totalDiscountContractService, Float totalCarDriver, Float pagoDiario, Integer weekDays) {
		this.economicNumber = economicNumber;
		this.customerName = customerName;
		this.driverName = driverName;
		this.workedDays = workedDays;
		this.toCollectDays = toCollectDays;
		this.totalWorkedToPayDays = totalWorkedToPayDays;
		this.totalElectricExpense = totalElectricExpense;
		this.totalTornoExpense = totalTornoExpense;
		this.totalSoldaduraExpense = totalSoldaduraExpense;
		this.totalEsteticoExpense = totalEsteticoExpense;
		this.totalGruaExpense = totalGruaExpense;
		this.totalServiceOrder = totalServiceOrder;
		this.serviceOrderFolios = serviceOrderFolios;
		this.serviceOrderDesc = serviceOrderDesc;
		this.contractService = contractService;
		this.totalContractService = totalContractService;
		this.totalPaysToDiscount = totalPaysToDiscount;
		this.paymentCar = paymentCar;
		this.totalToCollectDays = totalToCollectDays;
		this.totalDaysIncludeSundays = totalDaysIncludeSundays;
		this.totalWorkedToPayDaysSunday = totalWorkedToPayDaysSunday;
		this.totalOtrasEntradas = totalOtrasEntradas;
		this.totalOtrasSalidas = totalOtrasSalidas;
		this.totalDiscountContractService = totalDiscountContractService;
		this.totalCarDriver = totalCarDriver;
		this.pagoDiario = pagoDiario;
		this.weekDays = weekDays;
	}

	public String getEconomicNumber() {
		return economicNumber;
	}

	public void setEconomicNumber(String economicNumber) {
		this.economicNumber = economicNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public Integer getWorkedDays() {
		return workedDays;
	}

	public void setWorkedDays(Integer workedDays) {
		this.workedDays = workedDays;
	}

	public Integer getToCollectDays() {
		return toCollectDays;
	}

	public void setToCollectDays(Integer toCollectDays) {
		this.toCollectDays = toCollectDays;
	}

	public Float getTotalWorkedToPayDays() {
		return totalWorkedToPayDays;
	}

	public void setTotalWorkedToPayDays(Float totalWorkedToPayDays) {
		this.totalWorkedToPayDays = totalWorkedToPayDays;
	}

	public Float getTotalElectricExpense() {
		return totalElectricExpense;
	}

	public void setTotalElectricExpense(Float totalElectricExpense) {
		this.totalElectricExpense = totalElectricExpense;
	}

	public Float getTotalTornoExpense() {
		return totalTornoExpense;
	}

	public void setTotalTornoExpense(Float totalTornoExpense) {
		this.totalTornoExpense = totalTornoExpense;
	}

	public Float getTotalSoldaduraExpense() {
		return totalSoldaduraExpense;
	}

	public void setTotalSoldaduraExpense(Float totalSoldaduraExpense) {
		this.totalSoldaduraExpense = totalSoldaduraExpense;
	}

	public Float getTotalEsteticoExpense() {
		return totalEsteticoExpense;
	}

	public void setTotalEsteticoExpense(Float totalEsteticoExpense) {
		this.totalEsteticoExpense = totalEsteticoExpense;
	}

	public Float getTotalGruaExpense() {
		return totalGruaExpense;
	}

	public void setTotalGruaExpense(Float totalGruaExpense) {
		this.totalGruaExpense = totalGruaExpense;
	}

	public Float getTotalServiceOrder() {
		return totalServiceOrder;
	}

	public void setTotalServiceOrder(Float totalServiceOrder) {
		this.totalServiceOrder = totalServiceOrder;
	}

	public String getServiceOrderFolios() {
		return serviceOrderFolios;
	}

	public void setServiceOrderFolios(String serviceOrderFolios) {
		this.serviceOrderFolios = serviceOrderFolios;
	}

	public String getServiceOrderDesc() {
		return serviceOrderDesc;
	}

	public void setServiceOrderDesc(String serviceOrderDesc) {
		this.serviceOrderDesc = serviceOrderDesc;
	}

	public String getContractService() {
		return contractService;
	}

	public void setContractService(String contractService) {
		this.contractService = contractService;
	}

	public Float getTotalContractService() {
		return totalContractService;
	}

	public void setTotalContractService(Float totalContractService) {
		this.totalContractService = totalContractService;
	}

	public Float getTotalPaysToDiscount() {
		return totalPaysToDiscount;
	}

	public void setTotalPaysToDiscount(Float totalPaysToDiscount) {
		this.totalPaysToDiscount = totalPaysToDiscount;
	}

	public Float getPaymentCar() {
		return paymentCar;
	}

	public void setPaymentCar(Float paymentCar) {
		this.paymentCar = paymentCar;
	}

	public Long getTotalToCollectDays() {
		return totalToCollectDays;
	}

	public void setTotalToCollectDays(Long totalToCollectDays) {
		this.totalToCollectDays = totalToCollectDays;
	}

	public Long getTotalDaysIncludeSundays() {
		return totalDaysIncludeSundays;
	}

	public void setTotalDaysIncludeSundays(Long totalDaysIncludeSundays) {
		this.totalDaysIncludeSundays = totalDaysIncludeSundays;
	}

	public Float getTotalWorkedToPayDaysSunday() {
		return totalWorkedToPayDaysSunday;
	}

	public void setTotalWorkedToPayDaysSunday(Float totalWorkedToPayDaysSunday) {
		this.totalWorkedToPayDaysSunday = totalWorkedToPayDaysSunday;
	}

	public Float getTotalOtrasEntradas() {
		return totalOtrasEntradas;
	}

	public void setTotalOtrasEntradas(Float totalOtrasEntradas) {
		this.totalOtrasEntradas = totalOtrasEntradas;
	}

	public Float getTotalOtrasSalidas() {
		return totalOtrasSalidas;
	}

	public void setTotalOtrasSalidas(Float totalOtrasSalidas) {
		this.totalOtrasSalidas = totalOtrasSalidas;
	}

	public Integer getTotalDiscountContractService() {
		return totalDiscountContractService;
	}

	public void setTotalDiscountContractService(Integer totalDiscountContractService) {
		this.totalDiscountContractService = totalDiscountContractService;
	}

	public Float getTotalCarDriver() {
		return totalCarDriver;
	}

	public void setTotalCarDriver(Float totalCarDriver) {
		this.totalCarDriver = totalCarDriver;
	}

	public Float getPagoDiario() {
		return pagoDiario;
	}

	public void setPagoDiario(Float pagoDiario) {
		this.pagoDiario = pagoDiario;
	}

	public Integer getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(Integer weekDays) {
		this.weekDays = weekDays;
	}

	public Float getDiasEnBanca() {
		return diasEnBanca;
	}

	public void setDiasEnBanca(Float diasEnBanca) {
		this.diasEnBanca = diasEnBanca;
	}

	/**
	 * Shows only economicNumber, customerName and workedDays, so log output omits the driver and
	 * every amount.
	 */
	@Override
	public String toString() {
		return "ReportCustomerPay [economicNumber=" + economicNumber + ", customerName=" + customerName + ", workedDays=" + workedDays + "]";
	}
}
