/*
 * Mutable result holder for data read from an input file: the format, the XSD name, the currency,
 * the presenter id and the NIF and suffix derived from it. It also holds the payment entries,
 * amount totals, an error code with its text and a list of validation results. Numeric fields
 * start at -1 to mean "not yet filled". setPagos merges duplicate payments and overwrites nPagos
 * with the merged count. toString assumes norma, importeTotal and importeMayor are non-null.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.FileValidationsTO;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Normas;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DatosLeidos {
	private Normas norma = null;//Formato de entrada
	private String xsd = null; //Archivo xsd para validar el xml
	private String moneda = null;
	/**
	 * nifPres and sufijoPres are never set directly; they change only as a side effect of
	 * setIdPresentador.
	 */
	private String idPres = "";
	private String nifPres = "";
	private String sufijoPres = "";
	/**
	 * Inner (non-static) class, so instances need an enclosing DatosLeidos, as in datos.new
	 * Pago(). nif and sufijo are derived from the id and have no setters of their own.
	 */
	public class Pago {
		private String idFiguraPago = "";
		private String nif = "";
		private String sufijo = "";
		private String cuenta = "";
		private String tipoTransferencia = "";
		private long nMovimientos = -1;
		public String getIdFiguraPago() {
			return idFiguraPago;
		}
		/**
		 * The id is split by length. With 16 or more characters, nif is characters 7 to 15 and
		 * sufijo is characters 4 to 6. With 12 to 15 characters, "ABCDEFGHIJKL" gives nif
		 * "ABCDEFGHI" and sufijo "JKL". With 9 to 11 characters only nif is set. Shorter ids leave
		 * both derived fields at their previous values. A null id throws NullPointerException.
		 */
		public void setIdFiguraPago(String id) {
			this.idFiguraPago = id;
			if (id.length() > 15) {
				this.nif = id.substring(7,16);
				this.sufijo = id.substring(4,7);
			} else if (id.length() > 11) {
				this.nif = id.substring(0,9);
				this.sufijo = id.substring(9,12);
			} else if (id.length() > 8) {
				this.nif = id.substring(0,9);
			}
		}
		public String getNifFiguraPago() {
			return nif;
		}
		public String getSufijoFiguraPago() {
			return sufijo;
		}
		public String getCuenta() {
			return cuenta;
		}
		public void setCuenta(String cuentas) {
			this.cuenta = cuentas;
		}
		public String getTipoTransferencia() {
			return tipoTransferencia;
		}
		public void setTipoTransferencia(String tipoTransferencia) {
			this.tipoTransferencia = tipoTransferencia;
		}
		public long getNMovimientos() {
			return nMovimientos;
		}
		public void setNMovimientos(long nMovimientos) {
			this.nMovimientos = nMovimientos;
		}
	}
	/**
	 * -1 until setNPagos is called or setPagos stores a non-empty array.
	 */
	private long nPagos = -1;
	private Pago[] pagos = null;
	/**
	 * Both amounts start at -1. toString calls toString on them, so they must stay non-null.
	 */
	private BigDecimal importeTotal = BigDecimal.valueOf(-1);
	private BigDecimal importeMayor = BigDecimal.valueOf(-1);
	private Codes error = Codes.OK;
	private String textoError = ""; //Texto de error si lo hubiera
	private List<FileValidationsTO> lstValidationsTO = new ArrayList<>();

	/**
	 * @return the norma
	 */
	public Normas getNorma() {
		return norma;
	}
	/**
	 * @param norma the norma to set
	 */
	public void setNorma(Normas norma) {
		this.norma = norma;
	}
	/**
	 * @return the moneda
	 */
	public String getMoneda() {
		return moneda;
	}
	/**
	 * @param moneda the moneda to set
	 */
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	/**
	 * @return the xsd
	 */
	public String getXsd() {
		return xsd;
	}
	/**
	 *  
	 * @param xsd the xsd to set
	 */
	public void setXsd(String xsd) {
		this.xsd = xsd;
	}

	/**
	 * @return the idPres
	 */
	public String getIdPresentador() {
		return idPres;
	}
	/**
	 *  
	 * @param id the idPres to set
	 */
	public void setIdPresentador(String id) {
		this.idPres = id;
		if (id.length() > 15) {
			nifPres = id.substring(7,16);
			sufijoPres = id.substring(4,7);
		} else if (id.length() > 11) {
			nifPres = id.substring(0,9);
			sufijoPres = id.substring(9,12);
		} else if (id.length() > 8) {
			nifPres = id.substring(0,9);
		}
	}
	/**
	 * @return the nifPres
	 */
	public String getNifPresentador() {
		return nifPres;
	}
	/**
	 * @return the sufijoPres
	 */
	public String getSufijoPresentador() {
		return sufijoPres;
	}

	/**
	 * @return the importeTotal
	 */
	public BigDecimal getImporteTotal() {
		return importeTotal;
	}
	/**
	 * @param importeTotal the importeTotal to set
	 */
	public void setImporteTotal(BigDecimal importeTotal) {
		this.importeTotal = importeTotal;
	}
	/**
	 * @return the nPagos
	 */
	public long getNPagos() {
		return nPagos;
	}
	/**
	 * @param nPagos the nPagos to set
	 */
	public void setNPagos(long nPagos) {
		this.nPagos = nPagos;
	}
	/**
	 * @return the pagos
	 */
	public Pago[] getPagos() {
		return pagos;
	}
	/**
	 * @param pagos the pagos to set
	 */
	public void setPagos(Pago[] pagos) {
		// A null or empty array stores null and leaves nPagos untouched. Otherwise nPagos is
		// replaced by the number of distinct payments.
		this.pagos = quitaPagosRepetidos(pagos);
	}
	/**
	 * Keeps the first payment for each pair of id and cuenta, in order of first appearance, and
	 * adds the movement counts of later matches into it. For example, [A/c1 with 3, B/c1 with 2,
	 * A/c1 with 4] becomes [A/c1 with 7, B/c1 with 2]. The kept Pago objects are updated in place,
	 * so the caller's array elements change too.
	 */
	private Pago[] quitaPagosRepetidos(Pago[] pagos) {
		if (pagos == null || pagos.length == 0) {
			return null;
		}
		List<Pago> arrPagos = new ArrayList<>();
		arrPagos.add(pagos[0]);
		for (int nPago = 1; nPago < pagos.length; nPago++) {
			boolean bModificado = false;
			for (int ap = 0; ap < arrPagos.size(); ap++) {
				// Both id and cuenta must match exactly for two payments to merge. The same id
				// with another account stays a separate entry.
				if (pagos[nPago].getIdFiguraPago().contentEquals(arrPagos.get(ap).getIdFiguraPago()) &&
						(pagos[nPago].cuenta.contentEquals(arrPagos.get(ap).cuenta))) {
					//Encontrado un pago repetido, se unifica
					arrPagos.get(ap).setNMovimientos(pagos[nPago].getNMovimientos() + arrPagos.get(ap).getNMovimientos());
					bModificado = true;
					break;
				}
			}
			if (bModificado == false) {
				arrPagos.add(pagos[nPago]);
			}
		}
		Pago[] pagosDefinitivos = new Pago[arrPagos.size()];
		for (int nPago = 0; nPago < arrPagos.size(); nPago++) {
			pagosDefinitivos[nPago] = arrPagos.get(nPago);
		}
		setNPagos(pagosDefinitivos.length);
		return pagosDefinitivos;
	}

	
	/**
	 * @return the importeMayor
	 */
	public BigDecimal getImporteMayor() {
		return importeMayor;
	}
	/**
	 * @param importeMayor the importeMayor to set
	 */
	public void setImporteMayor(BigDecimal importeMayor) {
		this.importeMayor = importeMayor;
	}
	/**
	 * @return the error
	 */
	public Codes getError() {
		return error;
	}
	/**
	 * @param error the error to set
	 */
	public void setError(Codes error) {
		this.error = error;
	}
	/**
	 * @return the textoError
	 */
	public String getLiteralError() {
		return textoError;
	}
	/**
	 * @param textoError the textoError to set
	 */
	public void setLiteralError(String textoError) {
		this.textoError = textoError;
	}

	@Override
	public String toString() {
		// getNorma() is dereferenced without a check, so printing before setNorma throws
		// NullPointerException.
		String strPrint = " Norma=" + this.getNorma().getCodigo() + "\n" +
			" Descriptivo norma=" + this.getNorma().getDescripcion() + "\n" +
			" Id. Presentador=" + this.getIdPresentador() + "\n" +
			" NIF Presentador=" + this.getNifPresentador() + "\n" +
			" Sufijo Presentador=" + this.getSufijoPresentador() + "\n" +
			" Número Pagos=" + this.getNPagos() + "\n";
		if (this.getPagos() != null) {
			int nP = 0;
			for (Pago pago : this.getPagos()) {
				// Payments are numbered from 1 in the output, while nP counts from 0.
				strPrint += " Pago " + (nP + 1) + ":\n";
				strPrint += "         Id. Figura Pago=" + pago.getIdFiguraPago() + "\n";
				strPrint += "         NIF Figura Pago=" + pago.getNifFiguraPago() + "\n";
				strPrint += "         Sufijo Figura Pago=" + pago.getSufijoFiguraPago() + "\n";
				strPrint += "         Cuenta=" + pago.getCuenta() + "\n";
				strPrint += "         Tipo Transferencia=" + pago.getTipoTransferencia() + "\n";
				strPrint += "         Movimientos=" + pago.getNMovimientos() + "\n";
				nP++;
			}
		}
		strPrint += " Importe Total=" + this.getImporteTotal().toString() + "\n";
		strPrint += " Importe Mayor=" + this.getImporteMayor().toString() + "\n";
		return strPrint;
	}
	/**
	 * Returns the stored list itself, so callers can add validation results to it directly.
	 */
	public List<FileValidationsTO> getLstValidationsTO() {
		return lstValidationsTO;
	}
	public void setLstValidationsTO(List<FileValidationsTO> lstValidationsTO) {
		this.lstValidationsTO = lstValidationsTO;
	}
}
