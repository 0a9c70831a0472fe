/*
 * Groups the records of one movement: its main record, the list of concept complement records and
 * the equivalence complement record. They are held in final fields, set once by the constructor
 * and exposed through getters.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

import java.util.List;

public class RegistrosMovimiento {
	
	private final RegPrincipalMovimiento regPrincipalMovimiento;

	private final List<RegCompConcepto> registrosCompConcepto;
	
	private final RegCompEquivalencia regCompEquivalencia;
	

	/**
	 * Nothing is checked here, so any argument may be null. The list is kept by reference, so
	 * later changes made by the caller to that list show through getRegistrosCompConcepto.
	 */
	public RegistrosMovimiento(RegPrincipalMovimiento regPrincipalMovimiento,
			List<RegCompConcepto> registrosCompConcepto, RegCompEquivalencia regCompEquivalencia) {
		super();
		this.regPrincipalMovimiento = regPrincipalMovimiento;
		this.registrosCompConcepto = registrosCompConcepto;
		this.regCompEquivalencia = regCompEquivalencia;
	}

	public RegPrincipalMovimiento getRegPrincipalMovimiento() {
		return regPrincipalMovimiento;
	}

	public List<RegCompConcepto> getRegistrosCompConcepto() {
		return registrosCompConcepto;
	}

	public RegCompEquivalencia getRegCompEquivalencia() {
		return regCompEquivalencia;
	}
	
	/**
	 * Null parts are skipped rather than printed as "null", and a non-null list is rendered with
	 * the list's own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RegistrosMovimiento [");
		if (regPrincipalMovimiento != null) {
			builder.append("regPrincipalMovimiento=");
			builder.append(regPrincipalMovimiento);
			builder.append(", ");
		}
		if (registrosCompConcepto != null) {
			builder.append("registrosCompConcepto=");
			builder.append(registrosCompConcepto);
			builder.append(", ");
		}
		if (regCompEquivalencia != null) {
			builder.append("regCompEquivalencia=");
			builder.append(regCompEquivalencia);
		}
		builder.append("]");
		return builder.toString();
	}

}
