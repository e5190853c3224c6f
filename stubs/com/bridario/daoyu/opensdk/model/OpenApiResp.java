package com.bridario.daoyu.opensdk.model;

public class OpenApiResp {
}
