// Stand-in for the host application's BeanFactory, written from the plug-in's calls: serves the
// beans of the plug-in's Spring context (contexto-rdep.xml).
package ec.gov.sri.dimm.principal.factory;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Beans de Spring por nombre. El contexto se crea en la primera llamada, con el class loader del
 * bundle como class loader del hilo (Spring, Hibernate y JAXB buscan clases con el).
 */
public class BeanFactory {

	private static ClassPathXmlApplicationContext contexto;

	public static synchronized Object getBean(String nombre) {
		if (contexto == null) {
			Thread hilo = Thread.currentThread();
			ClassLoader anterior = hilo.getContextClassLoader();
			hilo.setContextClassLoader(BeanFactory.class.getClassLoader());
			try {
				contexto = new ClassPathXmlApplicationContext("contexto-rdep.xml");
			} finally {
				hilo.setContextClassLoader(anterior);
			}
		}
		return contexto.getBean(nombre);
	}
}
