/*
 * Checks three helpers: concept descriptions from ConceptosComunes by code and locale, ValidaIBAN
 * on a correct, an altered and a truncated IBAN, and ForgivingErrorHandler recording XML parse
 * problems without or with stopping the parse.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.ConceptosComunes;
import java.io.StringReader;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/** Conceptos comunes de la norma 43, IBAN y el manejador de errores XML. */
class UtilidadesLecturaTest {

  @Test
  void conceptosComunes() {
    assertEquals("Cajero automático", ConceptosComunes.getDescripcionConcepto(11, Locale.forLanguageTag("es-ES")));
    // sin bundle propio para el inglés se usa el texto base
    assertEquals("Nóminas - Seguros sociales", ConceptosComunes.getDescripcionConcepto(15, Locale.ENGLISH));
    // A null locale gives the base text.
    assertEquals("Varios", ConceptosComunes.getDescripcionConcepto(99, null));
    // Code 18 has no description and returns an empty string rather than failing.
    assertEquals("", ConceptosComunes.getDescripcionConcepto(18, null));
    // Every code listed by getConceptos needs a non-empty base description; on failure the message
    // names the code, for example "CCI11".
    for (Integer codigo : ConceptosComunes.getConceptos().keySet()) {
      assertFalse(ConceptosComunes.getDescripcionConcepto(codigo, null).isEmpty(), "CCI" + codigo);
    }
  }

  @Test
  void validaIban() {
    assertTrue(ValidaIBAN.validaIBAN("ES9121000418450200051332"));
    // Changing only the last digit of the valid IBAN makes it fail.
    assertFalse(ValidaIBAN.validaIBAN("ES9121000418450200051333"));
    // A spaced, truncated value is rejected with false rather than by throwing.
    assertFalse(ValidaIBAN.validaIBAN("ES91 2100"));
  }

  @Test
  void manejadorDeErroresXml() throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Validation is on, so a document with no DTD raises a recoverable error rather than a fatal
    // one.
    dbf.setValidating(true);
    DocumentBuilder db = dbf.newDocumentBuilder();
    // un error (documento sin gramática) se anota y el análisis sigue
    ForgivingErrorHandler eh = new ForgivingErrorHandler();
    db.setErrorHandler(eh);
    assertNotNull(db.parse(new InputSource(new StringReader("<a><b/></a>"))));
    // getResultadoCorrecto turns false once any error has been reported.
    assertFalse(eh.getResultadoCorrecto());
    // un error fatal lo detiene
    DocumentBuilder sinValidar = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    ForgivingErrorHandler fatal = new ForgivingErrorHandler();
    sinValidar.setErrorHandler(fatal);
    // The closing tag does not match, so the input is not well-formed and the parse throws even
    // with the handler installed.
    assertThrows(SAXParseException.class, () -> sinValidar.parse(new InputSource(new StringReader("<a><b></a>"))));
    // The flag is cleared for fatal errors too.
    assertFalse(fatal.getResultadoCorrecto());
  }
}
