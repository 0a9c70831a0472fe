/*
 * Reads a logical file of payment blocks and, for each account, adds up its movements, how many
 * files it appeared in and its direction. These records go into a store opened for the local
 * entity and the file's norma. The running count of distinct accounts is saved both under the key
 * "TOT" in that store and as a DatTotal record. trataFic returns "F" on any failure and keeps the
 * message in ultError. getErrorMsg hands that message out once and resets it, so callers call
 * trataFic first and then getErrorMsg.
 */
package Servicios;

import BD.GDfic;
import BD.GestDat;

import Comun.Excepcion;

import Datos.DatNorma;
import Datos.DatTotal;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.DatosLeidos;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.LeeFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

public class APIfc {
    
    /**
     * "--" means no pending error; only the catch in trataFic sets anything else.
     */
    private String ultError = "--";
    
    public boolean initFactura() {
        return true;
    }
    
    /**
     * The direction is the first char of sent; an empty sent throws at the next line, outside the
     * try, so it propagates instead of returning "F". Example: tpCtrl "C", norma 19, 5 accounts
     * gives "SEP19-5"; any other tpCtrl gives "T".
     */
    public String trataFic(String rutaFic, String local, String tpCtrl, String sent) throws Excepcion {
        char sentido = sent.charAt(0);
        int totCuentas = 0, fics = 0;
        try {
            LeeFichero fic = new LeeFichero(rutaFic, 'A', null);
            // The reader's single error code is wrapped for gestErrores; a code other than 0 or 1
            // throws, which the catch turns into "F".
            Codes[] errs = {fic.getError()};
            gestErrores(errs);
            // An empty result makes dats[0] throw, which also ends in "F".
            DatosLeidos[] dats = fic.getDatosLeidos();
            // la norma del primer bloque se toma como la del fichero
            int norma, numNorma = dats[0].getNorma().getCodigo();
            // acumula los datos de cada cuenta
            GestDat datNm = GDfic.open(new DatNorma(local, numNorma));
            // The "TOT" record keeps the account count in its norma field, as written further
            // down.
            DatNorma ant = (DatNorma) datNm.obtener("TOT"); // total de cuentas ya registradas
            if (ant != null) {
                totCuentas = ant.getNorma();
            }
            for (DatosLeidos dat : dats) {  // puede haber más de 1 norma en el mismo fichero lógico
                if ((norma = dat.getNorma().getCodigo()) != numNorma)
                    new Excepcion(Excepcion.Tp.AVISO, "Anomalía: Norma distinta en fichero lógico", getClass());
                for (DatosLeidos.Pago pgo : dat.getPagos()) {
                    DatNorma datCta = new DatNorma(local, norma);
                    datCta.setClave(pgo.getCuenta());
                    datCta.setNif(pgo.getNifFiguraPago());
                    // Starts from this payment's movements; a known account adds its stored count
                    // below.
                    long movs = pgo.getNMovimientos();
                    char sentCta = sentido; // sentido propio de cada cuenta
                    if ((ant = (DatNorma) datNm.obtener(datCta.getClave())) != null) {
                        // cuenta ya registrada
                        movs += ant.getnMov();
                        fics = ant.getnFics();
                        // Once an account has seen both directions it is marked '*', and it stays
                        // '*' because no later direction equals it.
                        if (sentCta != ant.getSentido()) sentCta = '*';
                    }
                    else {
                        // Only accounts not yet in the store raise the total; fics is reset so a
                        // new record ends with 1 file.
                        totCuentas++;
                        fics = 0;
                    }
                    datCta.setnMov(movs);
                    // Example: an account stored with 2 files is saved with 3.
                    datCta.setnFics(fics + 1);
                    datCta.setSentido(sentCta);
                    datNm.incluir(datCta);
                }
            }
            // salva Total Cuentas para cada norma
            ant = new DatNorma(local, totCuentas);
            ant.setClave("TOT");
            datNm.incluir(ant);
            // The per-account store is closed before the total goes to the separate DatTotal
            // store.
            datNm.close();
            setTot(local, numNorma, totCuentas);
            if (!tpCtrl.equals("C")) return "T";
            return String.format("%s-%d", getFeatNorma(numNorma), totCuentas);
        }
        catch (Exception e) {
            // Kept for the next getErrorMsg call.
            ultError = "[APIfc]-" + e.getMessage();
            new Excepcion(Excepcion.Tp.ERROR, "Tratando fichero: " + rutaFic, e, getClass());
            return "F";
        }
    }
    
    private void setTot(String local, int norma, int totCuentas) throws Exception{
        GestDat datTot = GDfic.open(new DatTotal());
        datTot.incluir(new DatTotal(local,norma,totCuentas));
        datTot.close();
    }
    
    public String getErrorMsg() {
        String ret = ultError;
        ultError = "--";
        return ret;
    }
    
    /**
     * Code 0 passes; code 1 builds an Excepcion without throwing it, so processing continues; any
     * other code throws.
     */
    private static void gestErrores(Codes[] errs) throws Excepcion {
        for (Codes code : errs) {
            short cod = code.getCodigo();
            switch (cod) {
                case 0:
                    break;
                case 1:
                    new Excepcion(String.valueOf(cod), code.getMensaje(), APIfc.class);
                    break;
                default:
                    throw new Excepcion(String.valueOf(cod), code.getMensaje(), APIfc.class);
            }
        }
    }
    
    /**
     * Norma 19 or 34 gives "SEP19" or "SEP34"; any other, such as 43, gives "AEB43".
     */
    private static String getFeatNorma(int norma) {
        switch (norma) {
            case 19:
            case 34:
                return "SEP" + norma;
            default:
                return "AEB" + norma;
        }
    }

}
