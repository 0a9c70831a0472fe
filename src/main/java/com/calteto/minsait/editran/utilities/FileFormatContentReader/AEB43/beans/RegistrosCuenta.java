/*
 * Groups the records of one account: the header record, the movement groups in order and the
 * closing record. All three are set once by the constructor into final fields and read back
 * through getters. The list reference is stored exactly as passed, not copied.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

import java.util.List;

public class RegistrosCuenta {
	
	
	private final RegCabeceraCuenta regCabeceraCuenta;

	private final List<RegistrosMovimiento> registrosMovimientos;
	
	private final RegFinalCuenta regFinalCuenta;
	

	public RegistrosCuenta(RegCabeceraCuenta regCabeceraCuenta, List<RegistrosMovimiento> registrosMovimientos,
			RegFinalCuenta regFinalCuenta) {
		super();
		this.regCabeceraCuenta = regCabeceraCuenta;
		this.registrosMovimientos = registrosMovimientos;
		this.regFinalCuenta = regFinalCuenta;
	}

	public RegCabeceraCuenta getRegCabeceraCuenta() {
		return regCabeceraCuenta;
	}

	public List<RegistrosMovimiento> getRegistrosMovimientos() {
		return registrosMovimientos;
	}

	public RegFinalCuenta getRegFinalCuenta() {
		return regFinalCuenta;
	}

	
	/**
	 * Each part is printed only when it is non-null, so an object built with three nulls prints as
	 * "RegistrosCuenta []".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RegistrosCuenta [");
		if (regCabeceraCuenta != null) {
			builder.append("regCabeceraCuenta=");
			builder.append(regCabeceraCuenta);
			builder.append(", ");
		}
		if (registrosMovimientos != null) {
			builder.append("registrosMovimientos=");
			builder.append(registrosMovimientos);
			builder.append(", ");
		}
		if (regFinalCuenta != null) {
			builder.append("regFinalCuenta=");
			builder.append(regFinalCuenta);
		}
		builder.append("]");
		return builder.toString();
	}

}
