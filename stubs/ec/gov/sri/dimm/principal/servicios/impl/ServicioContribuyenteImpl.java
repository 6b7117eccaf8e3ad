// Stand-in for the host application's implementation of ServicioContribuyente.
package ec.gov.sri.dimm.principal.servicios.impl;

import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Contribuyentes en la tabla CONTRIBUYENTE, por RUC.
 */
public class ServicioContribuyenteImpl extends HibernateDaoSupport implements ServicioContribuyente {

	@Override
	public Contribuyente findByRuc(String ruc) {
		return (Contribuyente) getSession().get(Contribuyente.class, ruc);
	}

	@Override
	public void guardar(Contribuyente contribuyente) {
		getSession().merge(contribuyente);
	}
}
