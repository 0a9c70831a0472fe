/*
 * Writes the report file: a date stamp line, then every line of each file in the data directory,
 * and signs it. It then writes a totals file from the DatTotal store with the same stamp and signs
 * that too. Only after both succeed are the data files deleted. genInforme returns the time it
 * finished; main runs one generation on its own.
 */
package Servicios;

import BD.GDfic;
import BD.GestDat;

import Comun.Excepcion;
import Comun.Utiles;

import Datos.DatTotal;

import Segur.Firma;

import fc.Conf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.logging.SimpleFormatter;

/**
 * Genera el Informe firmado con los datos acumulados y el fichero de Totales
 */
public class GenInformes {
    
    public static void main(String[] args) {
        try {
            Utiles.logFmt(new SimpleFormatter());
            genInforme();
        }
        catch (Excepcion e) {
            Conf.log.severe("EXCEPCION CONTROLADA => " + e.getMessage());
        }
        catch (Exception e) {
            Conf.log.severe("EXCEPCION NO PREVISTA => " + e.getMessage());
        }
    }
    
    public static Date genInforme() throws Exception {
        BufferedReader br = null;
        BufferedWriter bw = null;
        String fecTk, lin;
        try {
            // Opening the report writer truncates any earlier report.
            bw = new BufferedWriter( new FileWriter( Conf.FINFORME ) );
            // fecha Tickets
            fecTk = Utiles.toStrCorto(new Date());
            bw.write(fecTk);
            bw.newLine();
            // Resto de la Info
            for (File fdat : new File(Conf.DIRDATOS).listFiles()) {
                br = new BufferedReader( new FileReader(fdat) );
                while ((lin=br.readLine()) != null) {
                    bw.write(lin);
                    bw.newLine();
                }
                // Each reader is closed after copying; the finally only sees the last one, and
                // closing it again does nothing.
                br.close();
            }
        }
        catch (Exception e) {
            throw new Excepcion(Excepcion.Tp.ERROR,"Generando el Informe",e,GenInformes.class);
        }
        finally {
            if (bw!=null) bw.close();
            if (br!=null) br.close();
        }
        // Signing runs after the finally has closed the writer, so the whole file is signed. Both
        // signatures use the same fecTk.
        Firma.firmaFic( new File(Conf.FINFORME), fecTk );
        informeTot(fecTk); // genera el fichero de Totales
        // Deleting comes last, so if signing or the totals step fails, the data stays for the next
        // run.
        borraFicsAnt();
        return new Date();
    }
    
    public static void informeTot(String fecTk) throws Exception {
        BufferedReader br = null;
        BufferedWriter bw = null;
        GestDat datTot = null;
        try {
            bw = new BufferedWriter(new FileWriter(Conf.FTOTALES));
            bw.write(fecTk);
            bw.newLine();
            // totales
            datTot = GDfic.open(new DatTotal());
            DatTotal tot;
            // recorrer returns null when no records are left.
            while ( (tot = (DatTotal) datTot.recorrer()) != null ) {
                bw.write( linInfoTot(tot) );
                bw.newLine();
            }
        }
        catch (Exception e) {
            throw new Excepcion(Excepcion.Tp.ERROR,"Generando el fichero de Totales",e,GenInformes.class);
        }
        finally {
            if (bw!=null) bw.close();
            if (datTot!=null) datTot.close();
        }
        Firma.firmaFic( new File(Conf.FTOTALES), fecTk );
    }
    
    /**
     * Example: "Entidad Local: L01 - Norma: 19 - Num.Cuentas: 5".
     */
    private static String linInfoTot(DatTotal tot) {
        return String.format("Entidad Local: %s - Norma: %s - Num.Cuentas: %s",
                tot.getCodLocal(),tot.getNorma(),tot.getNumCuentas());
    }
    
    private static void borraFicsAnt() {
        for (File fdat : new File(Conf.DIRDATOS).listFiles()) {
            fdat.delete();
        }
    }
}
