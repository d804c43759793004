/*
 * Builds a JPA criteria filter over IP-to-department mapping rows from two optional text inputs.
 * Each input becomes a substring LIKE, combined with AND, and with neither set the always-true
 * conjunction matches all rows.
 */
package net.garvolor.y9public.repository.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

public class IPDeptMappingSpecification<IPDeptMapping> implements Specification<IPDeptMapping>{

	private String clientIp4ABC;
	private String deptName;
	//no args constructor
	public IPDeptMappingSpecification(){

	}

	//with args constructor
	public IPDeptMappingSpecification(String clientIp4ABC, String deptName){
		this.clientIp4ABC = clientIp4ABC;
		this.deptName = deptName;
	}


	@Override
	public Predicate toPredicate(Root<IPDeptMapping> root,
			CriteriaQuery<?> query, CriteriaBuilder cb) {

		Predicate predicate = cb.conjunction();
		List<Expression<Boolean>> expressions = predicate.getExpressions();
		// Only null and the empty string are skipped; whitespace is kept. A single space therefore
		// adds the pattern % % and limits results to values containing a space.
		if(clientIp4ABC != null && !"".equals(clientIp4ABC)){
			// The stored clientIp4ABC value is matched anywhere in its text, so a fragment of it
			// is enough to find the row.
			expressions.add(cb.like(root.get("clientIp4ABC").as(String.class), "%"+clientIp4ABC+"%"));
		}
		if(deptName != null && !"".equals(deptName)){
			expressions.add(cb.like(root.get("deptName").as(String.class), "%"+deptName+"%"));
		}
		return predicate;
	}

	public void setClientIp4ABC(String clientIp4ABC) {
		this.clientIp4ABC = clientIp4ABC;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getClientIp4ABC(){
		return this.clientIp4ABC;
	}
	public String getDeptName(){
		return this.deptName;
	}


}
