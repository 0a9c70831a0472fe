package Segur;

import Comun.Excepcion;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Scanner;

//==============================================================================================================================
/**
 * Utilización del token.
 * 
 */
class TK
{
//------------------------------------------------------------------------------
/** Fichero a firmar                  											*/
    private File src;

/** Firma de los datos 															*/
    private transient byte[] tks1;

/** Valor del token que se incluye en la firma 									*/
    private transient byte[] tk;
    
/** Tercera parte de la firma 													*/
    private transient byte[] tks2;
    
/** Clave privada  p->firma 													*/
    private transient PrivateKey pk;
    
/** Clave pública 									  							*/
    private transient PublicKey pbk;
    
/** Firma digital asociada a los datos 											*/
    private Signature ff;
    
/** Sub-Clase que es fábrica de claves. 										*/
    private KeyFactory kf;

    
//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Construye los objetos para tratar token y fichero.
 * @param fic nombre del fichero que se toma como entrada
 * @param tok token para la firma	
 * @throws Exception
 */
protected TK(File fic, String tok) throws Exception
{
	this.src=fic;
	gentk(tok);
    ff = Signature.getInstance(Firma.FIRMalg);
    kf   = KeyFactory.getInstance(Firma.KEYalg);
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Firma el fichero y añade al final del mismo la sección de firma (clave pública y firma).
 * @throws Exception
 */
protected void firma() throws Exception
{
    PublicKey k = pbk;	// una sección de firma previa del fichero no sustituye a la clave nueva
    ff.initSign(pk);
    ff.update(tk);
    scanDat(true);
    pbk = k;
    tks1= ff.sign();
    genFicFdo(); 
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Valida la firma asociada a los datos de TK.
 * <br><i>NOTA</i>
 * Si no se ha suministrado la clave pública, se toma la del fichero junto con la firma	
 * @throws Exception
 */
protected boolean validaFirma() throws Exception
{
	if (pbk == null) scanDat (false);
    ff.initVerify(pbk);
    ff.update(tk);
    scanDat(true);
    return ff.verify(tks1);
}

//------------------------------------------------------------------------------------------------------------------------------             
/** Setter clave privada.
 * @param k - Clave privada
 */
protected void setk(PrivateKey k){pk=k;}

//------------------------------------------------------------------------------------------------------------------------------             
/** Setter clave pública.
* @param k - Clave pública
*/
protected void setk(PublicKey k){pbk=k;}

//------------------------------------------------------------------------------------------------------------------------------             
/** Setter clave privada desde fichero (NO USADO).
* @param pkf - Fichero que contiene clave privada
* @throws Exception 
*/
protected void setpk(Path pkf) throws Exception
{ pk = kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(pkf))); }


protected void setpk(File pk) {}

//------------------------------------------------------------------------------------------------------------------------------             
/** Setter tercera parte de la firma *<b>NO UTILIZADO</b>*
* @param tk - Datos "varios" a guardar junto a la firma
*/
protected void settks2(byte[] tk){tks2=tk;}

//------------------------------------------------------------------------------------------------------------------------------             
/** Generador del valor a firmar
 * @param sem - semilla (contraseña si víene informado).
 * @throws Exception
 */
protected void gentk(String sem) throws Exception 
{tk = String.format("%h","TOK"+ (sem == null ? "FicDef" : sem)).getBytes("UTF-8");}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Genera un token con tiempo (simple).
 * @param dat - Datos para generar semilla
 * @return (String) Token generado.
 */

protected static String genClave(String dat)
{
	return String.format("%H",dat)+ String.format("%X",new Date().getTime());
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Trata los datos generando la firma digital asociada.
 * @throws Excepcion
 */
private void KKscanDat() throws  Excepcion
{
    Scanner sc = null;
    
    try
    {
	sc = new Scanner(src);
	while (sc.hasNext()) ff.update(sc.next().getBytes("UTF-8"));
    } 
    catch (Exception e) {throw new Excepcion(Excepcion.Tp.ERROR,"Tratando Datos para firma",e,getClass());}
    finally {if (sc != null) sc.close();}
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Recorre los datos del fichero.
 * <br>- Si "up" es true, añade cada dato a la firma digital
 * <br>- Al encontrar <b>FIRMtit</b> recoge la clave pública y la firma del fichero
 * @throws Excepcion
 */
private void scanDat(boolean up) throws  Excepcion
{
	Scanner sc = null;
    
    try
    {
		sc = new Scanner(src);
		while (sc.hasNext())
		{
		    String tok= sc.next();
		    if (tok.equals(Firma.FIRMtit)) {getTks(sc); continue;}
		    if (up) ff.update(tok.getBytes("UTF-8"));	// Añade dato a usar por la firma
		}
    } 
    catch (Exception e) {throw new Excepcion(Excepcion.Tp.ERROR,"Tratando Datos",e,getClass());}
    finally {if (sc != null) sc.close();}
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Recoge la clave pública y la firma de la sección de firma.
 * @throws Exception
 */
private void getTks(Scanner sc) throws Exception
{
	Base64.Decoder dec = Base64.getDecoder();
    pbk = kf.generatePublic(new X509EncodedKeySpec(dec.decode(sc.next())));
    tks1= dec.decode(sc.next());
    System.out.println("S> k:"+pbk.getEncoded().length+"/f:"+tks1.length+"/c:"+tk.length);
}

//------------------------------------------------------------------------------------------------------------------------------             
/**
 * Añade al fichero la sección con los datos de la firma.
 * @throws Exception
 */
private void genFicFdo() throws Exception
{
	Base64.Encoder enc = Base64.getEncoder(); 
	String ln = System.lineSeparator();
	try (Writer fw = new FileWriter(src,true))
	{
    fw.write(Firma.FIRMtit+ln);	
    fw.write(enc.encodeToString(pbk.getEncoded())+ln);    								// k
    fw.write(enc.encodeToString(tks1)+ln);     										// f
	}
}

}
