-- Rows of src/main/assets/databases/cities.db (made by build-tools/make-asset-db.sh): a few
-- provinces with some of their cities and districts; ids are the administrative division codes.
INSERT INTO Province (id, name) VALUES (11, '北京市');
INSERT INTO Province (id, name) VALUES (32, '江苏省');
INSERT INTO Province (id, name) VALUES (33, '浙江省');
INSERT INTO Province (id, name) VALUES (44, '广东省');

INSERT INTO City (id, provinceId, name) VALUES (1101, 11, '北京市');
INSERT INTO City (id, provinceId, name) VALUES (3201, 32, '南京市');
INSERT INTO City (id, provinceId, name) VALUES (3205, 32, '苏州市');
INSERT INTO City (id, provinceId, name) VALUES (3301, 33, '杭州市');
INSERT INTO City (id, provinceId, name) VALUES (3302, 33, '宁波市');
INSERT INTO City (id, provinceId, name) VALUES (4401, 44, '广州市');
INSERT INTO City (id, provinceId, name) VALUES (4403, 44, '深圳市');

INSERT INTO County (id, provinceId, cityId, name) VALUES (110101, 11, 1101, '东城区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (110102, 11, 1101, '西城区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (110105, 11, 1101, '朝阳区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (320102, 32, 3201, '玄武区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (320106, 32, 3201, '鼓楼区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (320506, 32, 3205, '吴中区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (320508, 32, 3205, '姑苏区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (330102, 33, 3301, '上城区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (330106, 33, 3301, '西湖区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (330108, 33, 3301, '滨江区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (330203, 33, 3302, '海曙区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (330212, 33, 3302, '鄞州区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (440104, 44, 4401, '越秀区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (440106, 44, 4401, '天河区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (440304, 44, 4403, '福田区');
INSERT INTO County (id, provinceId, cityId, name) VALUES (440305, 44, 4403, '南山区');
