/*
 * Reads an AEB Norma 43 file through Norma43AEBUnmarshaller in permissive mode and keeps the
 * outcome code in error. On success it builds a DatosLeidos with one payment per account. Call
 * LeeDatosAEB43 before the getters. A failed read returns before dl and norma are assigned, so a
 * new instance keeps them null, and a reused instance keeps the data from its last successful
 * read.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.InformeNorma43;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegistrosCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.exception.ServiceException;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.DatosLeidos;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.FicherosXML.LecturaTRF;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Normas;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Parametros;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LecturaAEB43 {
	// LOG
	private static final Log LOG = LogFactory.getLog(LecturaTRF.class);

	private DatosLeidos dl = null;
	private Normas norma = null;
	/**
	 * Starts at OK, so an instance reports OK before any read.
	 */
	private Codes error = Codes.OK;

	public LecturaAEB43() {
	}

	public void LeeDatosAEB43(String strFichero, Parametros.Lenguaje lenguaje, String strCharset) {
		InformeNorma43 in43 = null;

		Norma43AEBUnmarshaller n43 = new Norma43AEBUnmarshaller();
		try {

			in43 = n43.unmarshall(strFichero, TipoValidacion.Permisiva, lenguaje, strCharset);
			// A null report means the read failed; the unmarshaller's code says why.
			if (in43 == null) {
				this.setError(n43.getError());
				return;
			}

			// A report with a missing or empty account list counts as a file error even though
			// unmarshalling succeeded.
			if (in43.getRegistrosCuentas() == null || !(in43.getRegistrosCuentas().size() > 0)) {
				this.setError(Codes.ERROR_FICHERO);
				return;
			}

			this.setNorma(Normas.AEB43);
			// The unmarshaller's code is copied even on success, so a non-OK code can come with
			// built data.
			this.setError(n43.getError());

		} catch (IOException io) {
			// All three caught exception types end as ERROR_FICHERO, and only the exception's
			// cause is passed to the log.
			this.setError(Codes.ERROR_FICHERO);
			LOG.error(Codes.ERROR_FICHERO, io.getCause());
			return;
		} catch (ServiceException se) {
			this.setError(Codes.ERROR_FICHERO);
			LOG.error(Codes.ERROR_FICHERO, se.getCause());
			return;
		} catch (UnmarshallException e) {
			this.setError(Codes.ERROR_FICHERO);
			LOG.error(Codes.ERROR_FICHERO, e.getCause());
			return;
		}

		// Reached only when the report has at least one account.
		dl = new DatosLeidos();
		List<RegistrosCuenta> lRC = in43.getRegistrosCuentas();

		// - Norma
		dl.setNorma(Normas.AEB43);
		// - Identificador de Presentador
		dl.setIdPresentador("");

		// - Pagos
		if (lRC != null && lRC.size() > 0) {
			DatosLeidos.Pago[] pagos = new DatosLeidos.Pago[lRC.size()];

			// Payments follow the account order of the report, one per account.
			for (int nC = 0; nC < lRC.size(); nC++) {
				// Crear uno a uno los pagos
				pagos[nC] = dl.new Pago();
				// - id figura pago
				pagos[nC].setIdFiguraPago("");
				// - Cuenta
				pagos[nC].setCuenta(lRC.get(nC).getRegCabeceraCuenta().getClaveEntidad()
						+ lRC.get(nC).getRegCabeceraCuenta().getClaveOficina()
						+ lRC.get(nC).getRegCabeceraCuenta().getNumeroCuenta());
				// - Numero de movimientos
				long auxLongDebe = Long.parseLong(lRC.get(nC).getRegFinalCuenta().getNumApuntesDebe());
				// The strings are parsed outside the try, so a non-numeric count throws
				// NumberFormatException to the caller.
				long auxLongHaber = Long.parseLong(lRC.get(nC).getRegFinalCuenta().getNumApuntesHaber());
				// The movement count is debit entries plus credit entries, for example "00005" and
				// "00012" give 17.
				pagos[nC].setNMovimientos(auxLongDebe + auxLongHaber);
			}
			// setear el numero de pagos y los pagos
			dl.setNPagos(pagos.length);
			dl.setPagos(pagos);
		}
	}

	public DatosLeidos getDatosLeidos() {
		return dl;
	}

	public Normas getNorma() {
		return norma;
	}

	public void setNorma(Normas norma) {
		this.norma = norma;
	}

	/**
	 * Private, so only LeeDatosAEB43 changes the error code.
	 */
	private void setError(Codes err) {
		this.error = err;
	}

	public Codes getError() {
		return error;
	}
}
