package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.InformeNorma43;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCabeceraCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCabeceraFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCompConcepto;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCompEquivalencia;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegFinalCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegFinalFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegPrincipalMovimiento;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegistrosCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegistrosMovimiento;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.exception.ServiceException;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.ManejoFicheros;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Parametros;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Parses AEB norma 43 statements made of 80-character records into an InformeNorma43. Parsing
 * state lives in instance fields, so one instance handles one input at a time.
 */
public class Norma43AEBUnmarshaller {
	private static final Log LOGGER = LogFactory.getLog(Norma43AEBUnmarshaller.class);
	private static final String REGEX_CADENA_ESPACIOS = "[\\s]*";  // spaces - white characters - blank lines
	/**
	 * Two-digit years under this pattern resolve to 2000–2099, so "991231" parses as 2099-12-31.
	 */
	private static final DateTimeFormatter dtfRegistros = DateTimeFormatter.ofPattern("yyMMdd");
	/**
	 * Any other value of the debit/credit key counts as haber.
	 */
	private static final String CLAVE_IMPORTE_DEUDOR = "1"; 

	
	/**
	 * Registros de la norma 43
	 */
	private RegistroCabeceraFichero registroCabeceraFicheroActual;
	private RegistroCabeceraCuenta registroCabeceraCuentaActual;
	
	private Modalidad modalidadExtractoCuentaActual;
	private TipoRegistro tipoRegistroAnterior;
	/**
	 * Ordinal given to each 23 record. Any other record code resets it, so the run 22, 23, 23, 23
	 * numbers them 1, 2, 3.
	 */
	private int contadorRegistrosComplementariosMovimiento = 0;
	private RegistroCabeceraCuenta registroCabeceraCuentaInformado;
	private RegistroMovimientoCuenta registroMovimientoInformado;
	private RegistroComplemEquivImporte registroEquivalenciaInformado;
	/**
	 * Counts accepted records other than 00 and 88, for comparison with the total declared in the
	 * 88 record.
	 */
	private int numeroRegistrosFichero = 0;
	
	/**
	 * Estructuras de la norma 43 incluidas en el formato de FMT de Editran
	 */
	private RegCabeceraFichero regCabeceraFichero;
	private RegCabeceraCuenta regCabeceraCuentaActual;
	
	/*
	 * Usado para hacer una lista con todos moviminetos y complementarios
	 */
	private List<RegistrosMovimiento> registrosMovimientosCuentaActual;
	private List<RegCompConcepto> registrosComConceptoActual;
	
	private Codes error = Codes.OK;

	/**
	 * Inserted where a line terminator was, and the text after it belongs to the next record. The
	 * same text inside the data is split in the same way.
	 */
	private static String strIdTrozo="==Trozo==";
	/**
	 * 1-based position of the current record among non-blank, non-dropped ones. It is used only in
	 * log and exception messages.
	 */
	private int contadorRegistros = 1;
	
	
	/**
	 * Metodo principal de unmarshall que procesa un fichero en formato AEB43
	 *
	 * @param pathFichero Path del fichero que se va a leer y procesar
	 * @param charsetName Juego de caracteres del fichero
	 * @return Informe con el contenido del fichero y los datos procesados
	 */
	public InformeNorma43 unmarshall(final File pathFichero, TipoValidacion tipoValidacion, String charsetName) throws IOException, ServiceException, UnmarshallException {
		// Unlike the path overload, exceptions reach the caller here.
		try (InputStreamReader fr = new InputStreamReader(new FileInputStream(pathFichero), Charset.forName(charsetName))) {
			return unmarshall(fr, tipoValidacion, charsetName);
		}
	}

	/**
	 * Método principal de unmarshall que procesa un fichero en formato AEB43
	 *
	 * @param pathFichero Ruta del fichero que se va a leer y procesar
	 * @param strCharset Juego de caracteres del fichero (si es null se usa el de por defecto)
	 * @return Informe con el contenido del fichero y los datos procesados
	 */
	public InformeNorma43 unmarshall(final String pathFichero, TipoValidacion tipoValidacion, Parametros.Lenguaje lenguaje, String strCharset) throws IOException, ServiceException, UnmarshallException {
		// Returns null when processing fails, leaving the cause only in getError() and the log. An
		// UnmarshallException maps to ERROR_NORMA_NO_TRATADA and anything else to
		// ERROR_ABRIR_ENTRADA.
		InformeNorma43 in43 = null;
		
		
		try (InputStream input = ManejoFicheros.abrirPlanoLectura(pathFichero, lenguaje);
				InputStreamReader reader = (strCharset != null)?new InputStreamReader(input, Charset.forName(strCharset)): new InputStreamReader(input)) {
			in43 = unmarshall(reader, tipoValidacion, strCharset);
			setError(error);
		} catch (UnmarshallException ue) {
			setError(Codes.ERROR_NORMA_NO_TRATADA);
			LOGGER.error(Codes.ERROR_NORMA_NO_TRATADA.getMensaje(), ue);
		}
        catch (Exception e) {
        	
        	setError(Codes.ERROR_ABRIR_ENTRADA);
        	LOGGER.error(e.getCause());
        }
		return in43;
	}

	/**
	 * Método que procesa un contenido de cuenta en formato AEB43
	 *
	 * @param contenidoFichero Contenido de entrada para ser procesado
	 * @param strCharsetName Juego de caracteres del contenido
	 * @return Informe con el contenido del fichero y los datos procesados
	 */
	public InformeNorma43 unmarshall(final String contenidoFichero, TipoValidacion tipoValidacion, String strCharsetName) throws IOException, ServiceException, UnmarshallException {
		// The charset name is still needed, because it decides how NUL and SUB characters are
		// recognised and replaced.
		StringReader sr = new StringReader(contenidoFichero);
		return unmarshall(sr, tipoValidacion, strCharsetName);
	}
	/**
	 * Proceso de unmarshall
	 *
	 * @param reader Origen del fichero o los datos a procesar
	 * @param strCharset Juego de caracteres de los datos
	 * @return Informe con el contenido del fichero y los datos procesados
	 */
	private InformeNorma43 unmarshall(final Reader reader, TipoValidacion tipoValidacion, String strCharset) throws IOException, ServiceException, UnmarshallException {
		reiniciarParser();
		
		InformeNorma43 infN43 = new InformeNorma43();
		Registro registro = null;
		String strRegistro = "", strTrozoPendiente = "";
		int nPos = 0;		
		while ((strRegistro = leerRegistro(reader, strCharset, strTrozoPendiente)) != null) {
			// Marca de registro leido parcialmente
			if ((nPos = strRegistro.indexOf(strIdTrozo)) >= 0 ) {
				strTrozoPendiente = strRegistro.substring(nPos + strIdTrozo.length());
				strRegistro = strRegistro.substring(0,nPos);
			} else
				strTrozoPendiente = "";
			
					
			// Procesar el regitro
			registro = procesarLinea(strRegistro, tipoValidacion);
			// Blank lines and dropped 00/11 records come back as null and are neither added nor
			// counted.
			if (registro != null) {
				incorporarRegistroAInforme(registro, infN43, tipoValidacion);
				
				contadorRegistros++;
				// A record's own error is adopted only while no other error has been recorded.
				if (error == Codes.OK && registro.getError() != null) 
					setError(registro.getError()); 
			}
		}

		return infN43;
	}
	
	/**
	 * Reads up to 80 characters after the pending tail, stopping early at a line terminator (seen
	 * as the marker). Returns null at end of input or on any runtime exception, and the caller's
	 * loop ends on null. A read error reaches the caller.
	 */
	protected static String leerRegistro(Reader reader,  String encoding, String strTrozoPendiente) throws IOException {
		try {
 			
 			StringWriter writer = new StringWriter();
 		    long numChars =0;
 		    String strRegistro="";
 		    
 		    if (strTrozoPendiente.length()>0)
 		    	writer.append(strTrozoPendiente);
 		    
 		   // Bucle de lectura de registros 	
 		   do {					     
			   // Leo lo que me queda para completar el registro
			   numChars = IOUtils.copyLarge(reader, writer, 0, Registro.LONGITUD_REGISTRO - strRegistro.length());
			   strRegistro = CambiaCaracteres(writer.toString(), encoding);
	
			   // Comprobar EOF
	 		   if (numChars == 0 ) 
	 			   if (strRegistro.trim().isEmpty())
						return null;
				   else 
					   return strRegistro;
			   
			   // Comprobar si tengo marca de registro fraccionado y parar esta iteracion
			   if (strRegistro.indexOf(strIdTrozo) > 0 )
				   return strRegistro;
	 		   
		   } while (strRegistro != null && strRegistro.length() < Registro.LONGITUD_REGISTRO);	
	 		   
	 		   
	 		   return strRegistro;
	        
 		} catch (RuntimeException e) {
 			return null;
 		}
	}	
	
	
	/**
	 * Normalises a raw chunk. When a CR or LF sits in the first two positions (the end of the
	 * previous line), the first CR and the first LF are removed. Later terminators become the
	 * marker, and NUL and SUB become spaces. Example: "ABC\r\n22" becomes "ABC==Trozo==22".
	 */
	private static String CambiaCaracteres(String input, String encoding) {
		String output=input; 
		boolean bTrozo=false;
		int i=-1; // Indica el indice donde encuentro un caracter
		
		
		// Borrar caracteres raros al comienzo
		if (((i = output.indexOf(13)) > -1 && i<2) || ((i = output.indexOf(10)) > -1 && i<2)) {
			output = output.replaceFirst("\r", "");
			output = output.replaceFirst("\n", "");
		}
		
		// reemplazar CR
		if ((i = output.indexOf(13)) > 1) {
			// Every CR becomes a marker. With CRLF endings the LF is then deleted, so each line
			// end gives exactly one marker.
			output = output.replaceAll("\r", strIdTrozo);
			bTrozo=true;
		}
		
		// reemplazar LF
		if ((i = output.indexOf(10)) > 1) {
			if (bTrozo)
				output = output.replaceAll("\n", "");
			else	
				output = output.replaceAll("\n", strIdTrozo);
		}
		
		// null y EOF
		// En el trozo llegara el codigo hexadecimal del caracter null y de EOF dependiendo de la encoding que debe ser siempre la habitual
		// (Dif. ACII en los extendidos) (\0000 nul .. \001A SUB)
		if (encoding != null)
			try {
				// Byte values 0 and 26 are decoded in the given encoding and each replaced by one
				// space, which keeps the record length.
				output = output.replaceAll(new String(new byte[] { 0 }, encoding), " ");
				output = output.replaceAll(new String(new byte[] { 26 }, encoding), " ");
			} catch (UnsupportedEncodingException e) {
				LOGGER.error(Codes.ERROR_ENCODING.getMensaje(), e.getCause());
			}
		
		return output;
		
	}

	
	private void reiniciarParser() {

		//*******************************************************************************
		/*
		 * Registros de la norma 43
		 */
		registroCabeceraCuentaActual = null;
		
		modalidadExtractoCuentaActual = null;
		tipoRegistroAnterior = null;
		contadorRegistrosComplementariosMovimiento = 0;
		registroCabeceraCuentaInformado = null;
		registroMovimientoInformado = null;
		registroEquivalenciaInformado = null;
		numeroRegistrosFichero = 0;
		registrosMovimientosCuentaActual = null;
		registrosComConceptoActual = null;
		error = Codes.OK;
		contadorRegistros = 1;
		
	}

	
	/**
	 * Assembles records into the report. A 22 is buffered and only built, together with the 23 and
	 * 24 records that follow it, when the next 22 or the 33 arrives. So 23 and 24 records belong
	 * to the 22 before them.
	 */
	private void incorporarRegistroAInforme(final Registro registro, InformeNorma43 informe, TipoValidacion tipoValidacion) throws ServiceException, UnmarshallException {
	
		if(registro instanceof RegistroCabeceraFichero) {
			regCabeceraFichero = ((RegistroCabeceraFichero)registro).toBean();
			informe.setRegCabeceraFichero(regCabeceraFichero);	
		
		} else if(registro instanceof RegistroCabeceraCuenta) {
			registroCabeceraCuentaInformado = (RegistroCabeceraCuenta) registro;
			
			regCabeceraCuentaActual = ((RegistroCabeceraCuenta)registro).toBean();
			
		} else if(registro instanceof RegistroMovimientoCuenta) {
			/*
			 * Comprobaciones y validaciones previas
			 */
			validarFechasMovimiento((RegistroMovimientoCuenta) registro);
			
			/*
			 * Registro anterior y salvaguarda del mismo si es necesario
			 * En el caso de que haya algún registro informado previamente
			 * se integra con los complementarios y se añade a la lista del extracto
			 */
			if (registroMovimientoInformado != null) {
				/*
				 * salvaguardar el registro Movimiento + complementarios
				 */
				registrosMovimientosCuentaActual.add(crearRegistrosMovimientosConRegistrosInformados());
				
				/*
				 * Limpiar los registros informados
				 */
				limpiarRegistrosInformadosDeMovimiento();					
				
			} else {
				// No 22 is buffered, so this is the account's first movement and a fresh list is
				// started.
				registrosMovimientosCuentaActual = new ArrayList<RegistrosMovimiento>();
			}
			
			/*
			 * Informar el registro actual
			 */
			registroMovimientoInformado = (RegistroMovimientoCuenta) registro;

			
		} else if(registro instanceof RegistroComplemConceptoGeneral) {
			/*
			 * Cabecero de lista de complementarios
			 */
			if (registrosComConceptoActual == null)
				registrosComConceptoActual = new ArrayList<RegCompConcepto>();
			
			/*
			 * Añadir complementario a la lista 
			 */
			registrosComConceptoActual.add(((RegistroComplemConceptoGeneral)registro).toBean());
			
		} else if(registro instanceof RegistroComplemEquivImporte) {
			// Only the last 24 record after a 22 is kept.
			registroEquivalenciaInformado = (RegistroComplemEquivImporte) registro;
			
		} else if(registro instanceof RegistroFinalCuenta) {
			/*
			 * Salvando el isntante del registro que falta de informar cuando se cierre cuenta
			 */
			if (registrosMovimientosCuentaActual != null)
				registrosMovimientosCuentaActual.add(crearRegistrosMovimientosConRegistrosInformados());
			
			/*
			 * Limpiar los registros informados
			 */
			limpiarRegistrosInformadosDeMovimiento();					
			
			/*
			 * Crear la instancia de la cuenta con sus movimientos
			 */
			if (informe.getRegistrosCuentas() == null)
				informe.setRegistrosCuentas(new ArrayList<RegistrosCuenta>());
			
			informe.getRegistrosCuentas().add(crearRegistrosCuentaConRegistrosInformados((RegistroFinalCuenta) registro));
			
			/*
			 * Reiniciar toda la estructura: el primer 22 de la cuenta siguiente empieza el nuevo listado de movimientos
			 */
			registrosMovimientosCuentaActual = null;
			
		} else if(registro instanceof RegistroFinFichero) {
			RegistroFinFichero regFinFich = (RegistroFinFichero) registro;
			// Si no coincide el nro de registros de fin de fichero con los contados
			if  ( Integer.parseUnsignedInt(regFinFich.numeroRegistros.getValor()) != numeroRegistrosFichero ) { 
				setError(Codes.WARN);
				LOGGER.warn("Registro " + contadorRegistros + " - El numero de registros indicado (" + 
						Integer.parseUnsignedInt(regFinFich.numeroRegistros.getValor()) + ") no coincide con el numero real (" + 
						numeroRegistrosFichero + ")");
			}
			RegFinalFichero regFinalFichero = regFinFich.toBean();
			informe.setRegFinalFichero(regFinalFichero);
			/*
			 * En validacion permisiva se resetea el contador de registros
			 * para validar multiples informes continuos en un fichero
			 */
			if (tipoValidacion.equals(TipoValidacion.Permisiva))
				numeroRegistrosFichero = 0;
				
		}

	}
	

	/**
	 * Builds one movement from the buffered 22, the 23 list and the 24. A buffered 24 requires a
	 * prior 11 record. The currency mismatch only logs and leaves the error code unchanged.
	 */
	private RegistrosMovimiento crearRegistrosMovimientosConRegistrosInformados() throws UnmarshallException {
		/*
		 * Comprobacion equivalencia cuenta
		 */
		if (registroEquivalenciaInformado != null && registroCabeceraCuentaInformado.claveDivisa.getValor().equals(registroEquivalenciaInformado.claveDivisaOrigen.getValor())) { 
			LOGGER.warn("Registro " + contadorRegistros + " - La divisa del registro de equivalencia " + 
					"debe ser distinta a la divisa de la cuenta");
		} 			
		
		/*
		 * Creando el bean Registro Movimiento de la cuenta considerando sus complementarios
		 */
		RegCompEquivalencia regCompEquivalencia = null;
		if (registroEquivalenciaInformado != null) {					
			regCompEquivalencia = registroEquivalenciaInformado.toBean();
		}
		RegPrincipalMovimiento regPrincipalMovimiento = null;
		if (registroMovimientoInformado != null) {					
			regPrincipalMovimiento = registroMovimientoInformado.toBean();
		}
		RegistrosMovimiento registrosMovimiento = new RegistrosMovimiento(
				regPrincipalMovimiento,
				registrosComConceptoActual,
				regCompEquivalencia
				);
		
		return registrosMovimiento;

	}


	private RegistrosCuenta crearRegistrosCuentaConRegistrosInformados(final RegistroFinalCuenta registroFinalCuenta)
			throws ServiceException, UnmarshallException {
		
		validarCamposCuentaCabecera(registroFinalCuenta);
		
		/*
		 * Generar el bean del registro correspondiente
		 */
		RegistrosCuenta registrosCuenta = new RegistrosCuenta(
				regCabeceraCuentaActual,
				registrosMovimientosCuentaActual,
				registroFinalCuenta.toBean()
				);
		
		validarRegistrosCuenta(registrosCuenta, registroFinalCuenta);
		
		return registrosCuenta;
	}

	/**
	 * Mismatches between the 33 and the current 11 only set WARN, and processing goes on.
	 */
	private void validarCamposCuentaCabecera(final RegistroFinalCuenta registroFinalCuenta) throws UnmarshallException {
		/*
		 * Comprobación de los campos entre cuenta cabecera y final register
		 */
		if (!registroFinalCuenta.claveEntidad.getValor().equals(registroCabeceraCuentaActual.claveEntidad.getValor())) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - La clave de la entidad del registro de final de cuenta"
					+ " es distinta de la clave de la entidad del registro de cabecera");
		}	
		
		if (!registroFinalCuenta.claveOficina.getValor().equals(registroCabeceraCuentaActual.claveOficina.getValor())) {			
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - La clave de la oficina del registro de final de cuenta"
					+ " es distinta de la clave de la oficina del registro de cabecera");
		}			
		if (!registroFinalCuenta.numeroCuenta.getValor().equals(registroCabeceraCuentaActual.numeroCuenta.getValor())) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - El numero de cuenta del registro de final de cuenta"
					+ " es distinto del numero de cuenta del registro de cabecera");
		}			
		if (!registroFinalCuenta.claveDivisa.getValor().equals(registroCabeceraCuentaActual.claveDivisa.getValor())) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - La divisa del registro de final de cuenta"
					+ " es distinta de la divisa del registro de cabecera");
		}
	}

	/**
	 * Recomputes counts and totals from the movements and compares them with the 33 record.
	 * Mismatches only set WARN. Amounts are compared as whole integers as stored.
	 */
	private void validarRegistrosCuenta(RegistrosCuenta registrosCuenta, final RegistroFinalCuenta registroFinalCuenta) throws UnmarshallException {
		
		/*
		 * Validacion de los campos de la cuenta y extracto con la suma o calculos de los movimientos 
		 */
		
		int	apuntesHaber=0, apuntesDebe=0;
		Long totalHaber=0L, totalDebe = 0L;
		
		if(registrosCuenta.getRegistrosMovimientos() != null) {
			for(RegistrosMovimiento rMovimiento : registrosCuenta.getRegistrosMovimientos()) {
				RegPrincipalMovimiento rPrincipal = rMovimiento.getRegPrincipalMovimiento();
				// Entries without a principal record, from an account with no 22, are skipped.
				if (rPrincipal != null) { 
					if (!rPrincipal.getClaveDebeOHaber().equals(CLAVE_IMPORTE_DEUDOR)) {
						apuntesHaber++;
						totalHaber += Long.valueOf(rPrincipal.getImporte());
					} else {
						apuntesDebe++;
						totalDebe += Long.valueOf(rPrincipal.getImporte());
					}
				}
			}
		}
		RegFinalCuenta regFinalCuenta = registrosCuenta.getRegFinalCuenta();
		
		// Numero apuntes al haber son correctos
		if (apuntesHaber != Integer.valueOf(regFinalCuenta.getNumApuntesHaber())) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - El numero de apuntes haber especificados en el "
					+ "resumen del extracto (" + regFinalCuenta.getNumApuntesHaber() + ")"
					+ " no coincide con el numero de apuntes haber real (" + apuntesHaber + ")");
		}

		// Numero apuntes al debe son correctos
		if (apuntesDebe != Integer.valueOf(regFinalCuenta.getNumApuntesDebe())) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - El numero de apuntes debe especificados"
					+ " en el resumen del extracto (" + regFinalCuenta.getNumApuntesDebe() + ") "
					+ "no coincide con el numero de apuntes debe real (" + apuntesDebe + ")");
		}

		// Total de importes abonos sean correctos
		if (!totalHaber.equals(Long.valueOf(regFinalCuenta.getTotalImportesHaber()))) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " -  El importe total al haber especificado "
					+ "en el resumen del extracto (" + regFinalCuenta.getTotalImportesHaber() + ")"
					+ " no coincide con la suma de importes al haber real (" + totalHaber + ")");
		}

		// Total de importe adeudos
		if (!totalDebe.equals(Long.valueOf(regFinalCuenta.getTotalImportesDebe()))) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " - El importe total al debe especificado"
					+ " en el resumen del extracto: " + regFinalCuenta.getTotalImportesDebe() + ") "
					+ "no coincide con la suma de importes al debe real (" + totalDebe + ")");
		}

		// Importe Saldo Final es el correcto
		// "Apuntes haber" + "Saldo Inicial" (respetando el signo del importe) - apuntes debe = Importe Saldos Final
		RegCabeceraCuenta regCabeceraCuenta = registrosCuenta.getRegCabeceraCuenta();
		Long signoSaldoInicial = 1L;
		if (regCabeceraCuenta.getClaveDebeOHaber().equals(CLAVE_IMPORTE_DEUDOR)) signoSaldoInicial = -1L;
		// The expected final balance uses the totals declared in the 33, not the recomputed ones.
		// Example: initial 1000 with key "1" gives -1000. Adding haber 500 and subtracting debe
		// 200 gives -700, which matches a final balance 700 with code "1".
		Long saldoFinal = Long.valueOf(regCabeceraCuenta.getImporteSaldoInicial()) * signoSaldoInicial +
				Long.valueOf(regFinalCuenta.getTotalImportesHaber()) -
				Long.valueOf(regFinalCuenta.getTotalImportesDebe());
		Long signoSaldoFinal = 1L;
		if (regFinalCuenta.getCodigoSaldoFinal().equals(CLAVE_IMPORTE_DEUDOR)) signoSaldoFinal = -1L;
		
		if (!saldoFinal.equals(Long.valueOf(regFinalCuenta.getSaldoFinal()) * signoSaldoFinal)) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " -  El saldo final especificado en el resumen del extracto"
					+ " (" + regFinalCuenta.getSaldoFinal() + ") no coincide con el calculo del saldo final"
							+ " real (" + saldoFinal + ")");
		}
		
	}

	private void limpiarRegistrosInformadosDeMovimiento() {
		registroMovimientoInformado = null;
		registroEquivalenciaInformado = null;
		registrosComConceptoActual = null;
	}

	/**
	 * Dates are yyMMdd and come from the latest 11 record. A date before the start sets WARN,
	 * while one after the end only logs.
	 */
	private void validarFechasMovimiento(final RegistroMovimientoCuenta registroMovimientoCuenta) throws UnmarshallException {
		// Solo se comparan las fechas leidas como validas: una fecha no valida no guarda valor y ya
		// ha dado WARN.
		if (registroCabeceraCuentaActual.fechaInicial.getValor() == null || registroCabeceraCuentaActual.fechaFinal.getValor() == null
				|| registroMovimientoCuenta.fechaOperacion.getValor() == null)
			return;
		LocalDate fechaIniExt = LocalDate.parse(registroCabeceraCuentaActual.fechaInicial.getValor(), dtfRegistros);
		LocalDate fechaFinExt = LocalDate.parse(registroCabeceraCuentaActual.fechaFinal.getValor(), dtfRegistros);
		LocalDate fechaOperMov = LocalDate.parse(registroMovimientoCuenta.fechaOperacion.getValor(), dtfRegistros);
		if (fechaOperMov.isBefore(fechaIniExt)) {
			error = Codes.WARN;
			LOGGER.warn("Registro " + contadorRegistros + " -  La fecha de operacion del movimiento no puede "
					+ "ser anterior a la fecha inicial del extracto");
		}			
		if (fechaOperMov.isAfter(fechaFinExt)) {			
			LOGGER.warn("Registro " + contadorRegistros + " - La fecha de operacion del movimiento no puede ser"
					+ " posterior a la fecha final del extracto");
		}
	}

	/**
	 * Turns one line into a record. Blank lines give null, and lines over 80 characters or with
	 * unknown codes throw. Lines shorter than 80 are accepted.
	 */
	private Registro procesarLinea(final String linea, TipoValidacion tipoValidacion) throws UnmarshallException {
		Registro registro;
		
		if (linea.matches(REGEX_CADENA_ESPACIOS)) {
			LOGGER.debug("Se ignoran las lineas en blanco");
			return null;
		}
		if (linea.length() > Registro.LONGITUD_REGISTRO) {
			error = Codes.ERROR_FICHERO;
			throw new UnmarshallException(
					"Registro " + contadorRegistros + " - La longitud del registro no es valida: " + linea.length()
							+ ". Debe ser de 80 caracteres");
		}
		
		String codigoRegistro = linea.substring(0, 2);
		registro = crearRegistroSinValores(codigoRegistro, tipoValidacion);
		if (registro == null) {
			error = Codes.ERROR_FICHERO;
			throw new UnmarshallException("Registro " + contadorRegistros + " - Codigo de registro desconocido: " + linea.substring(0, 2));
		}
		
		// informarCampos needs the previous record type, so tipoRegistroAnterior must be updated
		// only after this call.
		if(registro.informarCampos(linea, tipoRegistroAnterior, tipoValidacion) == false){ // Solo se ignora si el codigo del registro es 00 u 11
			// A rejected 00 or 11 is dropped by returning null, so it is neither counted nor added
			// to the report. The code is the one read from the line, since a record refused by its
			// order check holds no field values.
			if(!codigoRegistro.equals("00") && !codigoRegistro.equals("11")) {
				error = Codes.ERROR_FICHERO;
				throw new UnmarshallException("Registro " + contadorRegistros + " - La linea no es un registro valido");
			} else {
				// Un 11 descartado deja como cabecera actual la ultima aceptada
				if (codigoRegistro.equals("11"))
					registroCabeceraCuentaActual = registroCabeceraCuentaInformado;
				return null;
			}
		} else if(registro.getError() != Codes.OK){
			setError(registro.getError());
		}
		
		// Salvo el TipoRegistro informado para poder verificar el orden de las informaciones y el tipo de modalidad
		tipoRegistroAnterior = identificarTipoRegistro(codigoRegistro);
		
		// Incrementa el numero de registros del fichero si estoy en registros fuera de secciones o en secciones
		// --------------------------
		if (tipoRegistroAnterior != null && 
			!tipoRegistroAnterior.equals(TipoRegistro.CABECERA_ARCHIVO) &&
			!tipoRegistroAnterior.equals(TipoRegistro.FIN_FICHERO)) 
				numeroRegistrosFichero++;
		
		return registro;			
	}

	private Registro crearRegistroSinValores(final String codigoRegistro, TipoValidacion tipoValidacion) {
		Registro registro = null;
		
		if (!codigoRegistro.equals("23")) contadorRegistrosComplementariosMovimiento = 0;
		switch(codigoRegistro) {
			case "00":
				registroCabeceraFicheroActual = new RegistroCabeceraFichero();				
				registro = registroCabeceraFicheroActual;
				break;
			case "11":
				registroCabeceraCuentaActual = new RegistroCabeceraCuenta();				
				registro = registroCabeceraCuentaActual;
				break;
			case "22":
				// Indentifico el tipo de modalidad para crear el Movimiento
				String sModalidad = registroCabeceraCuentaActual.getModalidadInformacion().getValor();
				modalidadExtractoCuentaActual = identificarModalidad(sModalidad);
				registro = new RegistroMovimientoCuenta(modalidadExtractoCuentaActual, tipoValidacion);
				break;
			case "23":
				registro = new RegistroComplemConceptoGeneral(++contadorRegistrosComplementariosMovimiento);
				break;
			case "24":
				registro = new RegistroComplemEquivImporte();
				break;
			case "33":
				registro = new RegistroFinalCuenta();
				break;
			case "88":
				// Falls through to default, which only breaks.
				registro = new RegistroFinFichero();
			default:
				break;
		}
		return registro;
	}
	/**
	 * Returns null for any code other than "1", "2" or "3".
	 */
	Modalidad identificarModalidad(final String codigoModalidad) {
		Modalidad modalidad = null;
		
		if (codigoModalidad.equals("1"))
			modalidad = Modalidad.Modalidad1;				
		else if (codigoModalidad.equals("2"))
			modalidad = Modalidad.Modalidad2;
		else if (codigoModalidad.equals("3"))
			modalidad = Modalidad.Modalidad3;
		
		return modalidad;
	}

	/**
	 * "00" and unknown codes give null.
	 */
	private TipoRegistro identificarTipoRegistro(final String codigoRegistro) {
		/**
		 * Identificar los tipo de registro, combinaciones validas de registros y modalidades
		 */
		TipoRegistro tipoRegistro = null;
		
		switch(codigoRegistro) {
			case "11":
				tipoRegistro = TipoRegistro.CABECERA_CUENTA;
				break;
			case "22":
				tipoRegistro = TipoRegistro.MOVIMIENTO_CUENTA;
				break;
			case "23":
				tipoRegistro = TipoRegistro.COMPLEMENTARIO_CONCEPTO;
				break;
			case "24":
				tipoRegistro = TipoRegistro.COMPLEMENTARIO_CONCEPTO_EQUIVALENTE_IMPORTE;
				break;
			case "33":
				tipoRegistro = TipoRegistro.FINAL_CUENTA;
				break;
			case "88":				
				tipoRegistro = TipoRegistro.FIN_FICHERO;
			default:
				break;
		}
		return tipoRegistro;
	}
	
	private void setError(Codes error) {
		this.error = error;
	}
	public Codes getError() {
		return error;
	}
	
}
