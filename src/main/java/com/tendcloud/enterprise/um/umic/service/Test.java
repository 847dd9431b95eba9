/*
 * Calls the remote security service's getResourceByRole with three fixed strings, then prints how
 * many resources came back and each resource's attr1, attr2 and attr3 on one line.
 */
package com.tendcloud.enterprise.um.umic.service;

import com.tendcloud.enterprise.um.umic.entity.ExtResource;
import com.tendcloud.enterprise.um.umic.rmi.SecurityService;
import com.tendcloud.enterprise.um.umic.rmi.UmRmiServiceFactory;

import java.util.List;

public class Test {

    public static void main(String[] args) throws Exception {

        SecurityService service = UmRmiServiceFactory.getSecurityService();

        List<ExtResource> list = service.getResourceByRole("wreport", "wreport_ADMIN", "Project");

        // A null list from the service would throw here, before the loop.
        System.out.println(list.size());

        for(ExtResource res : list) {
            System.out.println(res.getAttr1() + " " + res.getAttr2() + "  " + res.getAttr3());
        }

    }
}
