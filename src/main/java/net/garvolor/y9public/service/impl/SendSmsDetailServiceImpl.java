/*
 * Stores records of sent SMS messages by passing each one straight to its repository. No checks or
 * defaults are added, so the entity is saved exactly as given.
 */
package net.garvolor.y9public.service.impl;

import net.garvolor.y9public.entity.SendSmsDetail;
import net.garvolor.y9public.repository.SendSmsDetailRepository;
import net.garvolor.y9public.service.SendSmsDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sendSmsDetailService")
public class SendSmsDetailServiceImpl implements SendSmsDetailService {

    @Autowired
    private SendSmsDetailRepository sendSmsDetailRepository;

    @Override
    public void save(SendSmsDetail sendSmsDetail) {
        sendSmsDetailRepository.save(sendSmsDetail);
    }
}
