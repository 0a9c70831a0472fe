package fc;

import Coms.GestSock;

import Comun.Excepcion;
import Comun.Utiles;

import Servicios.GestMensFC;
import Servicios.Planifica;

import java.io.File;
import java.util.logging.SimpleFormatter;

public class FC {
  public static void main(String[] args) {
    try {
      // Formato del log
      Utiles.logFmt(new SimpleFormatter());
      // Crea directorio de datos
      new File(Conf.DIRDATOS).mkdir();
      // Inicializa el planificador
      new Planifica();
      // Inicializa servidor con gestor de mensajes (GestMensFC)
      new GestSock(Conf.PORTSRV, new GestMensFC()).serverON();
    } catch (Excepcion e) {
      // Both handlers only log the message, then main returns without starting anything further.
      Conf.log.severe("EXCEPCION CONTROLADA => "+e.getMessage());
    } catch (Exception e) {
      Conf.log.severe("EXCEPCION NO PREVISTA => "+e.getMessage());
    }
  }
}
