package com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.LecturaAEB43;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Parametros;

import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lee un fichero bancario (norma AEB43, a traves de LecturaAEB43) y deja sus datos en un
 * DatosLeidos por fichero logico. Todo fallo queda en getError() como un valor de Codes: con OK o
 * WARN hay datos; con cualquier otro codigo la lista de datos esta vacia.
 */
public class LeeFichero {
	// LOG
	private static final Log LOG = LogFactory.getLog(LeeFichero.class);

	private Codes error = Codes.OK;
	private DatosLeidos[] datosLeidos = new DatosLeidos[0];

	/**
	 * @param strFichero ruta del fichero
	 * @param lenguaje codigo de pagina: 'A' (ASCII) o 'E' (EBCDIC), en mayusculas o minusculas
	 * @param strCharset juego de caracteres del fichero (si es null se usa el de por defecto)
	 */
	public LeeFichero(String strFichero, char lenguaje, String strCharset) {
		Parametros parametros = new Parametros();
		try {
			parametros.setLenguaje(lenguaje);
			if (strCharset != null) {
				Charset.forName(strCharset);
			}
		} catch (IllegalArgumentException iae) {
			// Lenguaje invalido, o juego de caracteres desconocido o mal escrito
			error = (parametros.getLenguaje() == null) ? Codes.ERROR_LENGUAJE : Codes.ERROR_ENCODING;
			LOG.error(error.getMensaje(), iae);
			return;
		}

		try {
			LecturaAEB43 lectura = new LecturaAEB43();
			lectura.LeeDatosAEB43(strFichero, parametros.getLenguaje(), strCharset);
			error = lectura.getError();
			DatosLeidos dl = lectura.getDatosLeidos();
			if (dl != null && (error == Codes.OK || error == Codes.WARN)) {
				dl.setError(error);
				// Un fichero AEB43 se lee como un solo fichero logico
				datosLeidos = new DatosLeidos[] { dl };
			}
		} catch (RuntimeException re) {
			// Datos que la lectura no pudo interpretar
			error = Codes.ERROR_FICHERO;
			LOG.error(Codes.ERROR_FICHERO.getMensaje(), re);
		}
	}

	public Codes getError() {
		return error;
	}

	public DatosLeidos[] getDatosLeidos() {
		return datosLeidos;
	}
}
