-- The two entities of the município (SIAFI 6291) that every test uses: the Prefeitura, the órgão of
-- the settings, and the Câmara. Each test file fills the rest itself.
delete from CONTABIL_ORGAO;
insert into CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI, NOME, CIDADE, ESTADO) values ('020000', 1, 6291, 'PREFEITURA MUNICIPAL DE EXEMPLO', 'EXEMPLO', 'SP');
insert into CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI, NOME, CIDADE, ESTADO) values ('030000', 2, 6291, 'CAMARA MUNICIPAL DE EXEMPLO', 'EXEMPLO', 'SP');
